/*
 * Sends the community server requests through the shared Volley queue: online access token issue
 * and refresh as JSON POST bodies, and feed media and character images as multipart uploads. Each
 * method first takes its URL from an OnlineSetting config entry when that entry exists and is
 * non-empty. Otherwise the URL comes from App.QOS_API, which CommunitySDK.initURL must have set,
 * or from the inherited getUrl. Every request carries the headers from getCommonHeader, and the
 * uploads also add an authorization header.
 */
package com.fenvozo.stovesdk.feed.community;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenvozo.stovesdk.feed.CommunityConstant;
import com.fenvozo.stovesdk.feed.community.data.CommunityAccessTokenManager;
import com.fenvozo.stovesdk.feed.network.App;
import com.fenvozo.stovesdk.feed.network.JsonRequest;
import com.fenvozo.stovesdk.feed.network.MultipartRequest;
import com.fenvozo.stovesdk.feed.utils.QosFeedUtils;
import com.fenvozo.stovesdk.manager.RequestManager;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.data.StoveShare;
import com.fenvozo.stovesdkcore.models.online.OnlineSetting;
import com.fenvozo.stovesdkcore.utils.StoveLogger;

import java.io.File;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each request stores its listener in one shared field, but its callbacks report to the listener
 * passed with that call. All calls share the SDK's RequestManager queue.
 */
public class CommunityNetworkManager extends CommunityServer {
    private static final String TAG = "CommunityNetworkManager";
    private CommunityNetworkManagerListener mCommunityNetworkManagerListener;
    /**
     * Token calls deliver a JSONObject to onResponse, uploads deliver the raw String body, and
     * onErrorResponse always receives the VolleyError.
     */
    public interface CommunityNetworkManagerListener {
        void onResponse(Object response);
        void onErrorResponse(Object error);
    }

    /**
     * Exchanges the stored mobile access token for an online access token; the body is
     * {"mobile_access_token": token}.
     */
    public void issueOnlineAccessToken(Context context, final CommunityNetworkManagerListener communityNetworkManagerListener) {
        mCommunityNetworkManagerListener = communityNetworkManagerListener;
        String url = "";
        // The configured URL wins only when the key is present and its value is non-empty, so a
        // blank entry still falls back; the value must be a String or the cast throws. With no
        // such entry, the URL is QOS_API followed by GetOnlineAccessToken.
        if(OnlineSetting.getInstance().getConfigInfo().containsKey("COMMUNITY_API_ONLINE_ACCESSTOKEN_URL") && !QosFeedUtils.isEmptyOrNullString((String) OnlineSetting.getInstance().getConfigInfo().get("COMMUNITY_API_ONLINE_ACCESSTOKEN_URL"))) {
            url = (String) OnlineSetting.getInstance().getConfigInfo().get("COMMUNITY_API_ONLINE_ACCESSTOKEN_URL");
        } else {
            url = App.QOS_API + CommunityConstant.API_GET_ONLINE_ACCESS_TOKEN;
        }

        StoveLogger.d(TAG, "getAccessToken url : " + url);
        // These callbacks only forward to the caller's listener, skipping it when that listener is
        // null.
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                StoveLogger.d(TAG, "getAccessToken onResponse");
                if(communityNetworkManagerListener != null) communityNetworkManagerListener.onResponse(response);
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if(communityNetworkManagerListener != null) communityNetworkManagerListener.onErrorResponse(error);
            }
        };

        int requestMethod = Request.Method.POST;

        JSONObject jsonObjectParam = new JSONObject();
        try {
            jsonObjectParam.put("mobile_access_token" , CommunityAccessTokenManager.getMobileAccessToken(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap<String, String> headerParams  = getCommonHeader(context);

        JsonRequest req = new JsonRequest(requestMethod, url, headerParams, jsonObjectParam, listener, errorListener);

        RequestQueue queue = RequestManager.getInstance(context).getRequestQueue();
        // The request is only queued here; the response arrives later through the listeners above.
        queue.add(req);
    }

    /**
     * The body is {"refresh_token": param}. Results go to the listener passed with this call.
     */
    void refreshOnlineAccessToken(Context context, String param, final CommunityNetworkManagerListener communityNetworkManagerListener) {
        mCommunityNetworkManagerListener = communityNetworkManagerListener;
        String url = "";
        // Same fallback rule as issueOnlineAccessToken, with GetReOnlineAccessToken appended to
        // QOS_API when no non-empty config entry exists.
        if(OnlineSetting.getInstance().getConfigInfo().containsKey("COMMUNITY_API_REONLINE_ACCESSTOKEN_URL") && !QosFeedUtils.isEmptyOrNullString((String) OnlineSetting.getInstance().getConfigInfo().get("COMMUNITY_API_REONLINE_ACCESSTOKEN_URL"))) {
            url = (String) OnlineSetting.getInstance().getConfigInfo().get("COMMUNITY_API_REONLINE_ACCESSTOKEN_URL");
        } else {
            url = App.QOS_API + CommunityConstant.API_GET_RE_ONLINE_ACCESS_TOKEN;
        }

        StoveLogger.d(TAG, "refreshOnlineAccessToken url : " + url);

        JSONObject jsonObjectParam = new JSONObject();
        try {
            // The refresh token is whatever the caller passes; this method does not read a stored
            // one.
            jsonObjectParam.put("refresh_token", param);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap<String, String> headerParams  = getCommonHeader(context);

        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                StoveLogger.d(TAG, "refreshOnlineAccessToken onResponse");
                if(communityNetworkManagerListener != null) communityNetworkManagerListener.onResponse(response);
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if(communityNetworkManagerListener != null) communityNetworkManagerListener.onErrorResponse(error);
            }
        };

        int requestMethod = Request.Method.POST;
        JsonRequest req = new JsonRequest(requestMethod, url, headerParams, jsonObjectParam, listener, errorListener);

        RequestQueue queue = RequestManager.getInstance(context).getRequestQueue();
        queue.add(req);
    }

    /**
     * Builds a new map on each call, so the Authorization header an upload adds stays with that
     * request alone. gameno, OS-Type, OS-Version and SDK-Version are always sent; GDS-Info and
     * ServerID are sent only when their stored values are non-empty.
     */
    private HashMap<String, String> getCommonHeader(Context context) {
        HashMap<String, String> headerParams = new HashMap<>();
        headerParams.put(CommunityConstant.KEY_GAME_NO, QosFeedUtils.getGameNo());
        headerParams.put("OS-Type", "A");
        // The API level is sent as text; for example, 28 becomes "28".
        headerParams.put("OS-Version", ""+Build.VERSION.SDK_INT);
        headerParams.put("SDK-Version", "1.0.0.9");
        String gdsInfo = StoveShare.getGdsInfo(context);
        if (!TextUtils.isEmpty(gdsInfo)) {
            headerParams.put("GDS-Info", gdsInfo);
        }
        Locale locale = Locale.getDefault();
        // The header is skipped when the default locale has no language.
        if(locale.getLanguage() != null && locale.getLanguage().length() > 0) {
            // Language and country are joined by a hyphen; for example, Korean in Korea gives
            // ko-KR.
            headerParams.put("Accept-Language", locale.getLanguage() + "-" + locale.getCountry());
        }

        String serverID = Stove.getWorld_id();
        if(!TextUtils.isEmpty(serverID)) {
            headerParams.put("ServerID", serverID);
        }

        return headerParams;
    }

    /**
     * Uploads one media file as multipart form data. access_token, media_type, media_file_size,
     * game_no and reg_type are copied from params as given, while card_no, temp_card_no,
     * meta_content and board_key are sent only when present and non-empty.
     */
    public void createFeedMedia(Context context, HashMap<String, String> params, File file, final CommunityNetworkManagerListener networkManagerListener) {
        mCommunityNetworkManagerListener = networkManagerListener;
        String url = "";
        if(OnlineSetting.getInstance().getConfigInfo().containsKey("COMMUNITY_API_CREATE_MEDIA_URL") && !QosFeedUtils.isEmptyOrNullString((String) OnlineSetting.getInstance().getConfigInfo().get("COMMUNITY_API_CREATE_MEDIA_URL"))) {
            url = (String) OnlineSetting.getInstance().getConfigInfo().get("COMMUNITY_API_CREATE_MEDIA_URL");
        } else {
            url = App.QOS_API + CommunityConstant.API_CREATE_FEED_MEDIA;
        }
        StoveLogger.d(TAG, "createFeedMeida url : " + url);
        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                StoveLogger.d(TAG, "createFeedMedia onResponse : " + response);
                if(networkManagerListener != null) networkManagerListener.onResponse(response);
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                StoveLogger.d(TAG, "createFeedMedia  onErrorResponse : " + error.toString());
                if(networkManagerListener != null) networkManagerListener.onErrorResponse(error);
            }
        };


        HashMap<String, String> headerParams  = getCommonHeader(context);
        // The online access token read at send time goes in Authorization, while the access_token
        // form field takes whatever the caller put in params.
        headerParams.put("Authorization", CommunityAccessTokenManager.getOnlineAccessToken(context));
        MultipartRequest multipartRequest = new MultipartRequest(context, url, listener, errorListener, headerParams);
        multipartRequest.addString("access_token", params.get("access_token"));
        multipartRequest.addString("media_type", params.get("media_type"));
        multipartRequest.addString("media_file_size", params.get("media_file_size"));
        multipartRequest.addString("game_no", params.get("game_no"));
        multipartRequest.addString("reg_type",params.get("reg_type"));
        if(params.containsKey("card_no") && !TextUtils.isEmpty(params.get("card_no"))) {
            multipartRequest.addString("card_no",params.get("card_no"));
        }
        if(params.containsKey("temp_card_no") && !TextUtils.isEmpty(params.get("temp_card_no"))) {
            multipartRequest.addString("temp_card_no",params.get("temp_card_no"));
        }

        // meta_content is URL-encoded as UTF-8 before sending; for example, "a b&c" becomes
        // "a+b%26c". If encoding fails, only this field is left out and the upload still goes
        // ahead.
        try {
            if(params.containsKey("meta_content") && !TextUtils.isEmpty(params.get("meta_content"))) {
                multipartRequest.addString("meta_content", URLEncoder.encode(params.get("meta_content"), "UTF-8"));
            }
        } catch(Exception e) {
            e.printStackTrace();
        }

        if(params.containsKey("board_key") && !TextUtils.isEmpty(params.get("board_key"))) {
            multipartRequest.addString("board_key", params.get("board_key"));
        }
        multipartRequest.addFile("media_file", file, "");

        // A timeout of 15000 ms with zero retries means a slow or failed upload is reported once
        // through the error listener instead of being sent again, so the backoff multiplier has no
        // effect.
        multipartRequest.setRetryPolicy(new DefaultRetryPolicy(
                CommunityConstant.RESPONSE_TIME_OUT,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue queue = RequestManager.getInstance(context).getRequestQueue();
        queue.add(multipartRequest);
    }


    /**
     * Uploads a character profile image; the URL comes from CREATE_CHARACTER_IMAGE_URL when that
     * entry is set and non-empty, otherwise from getUrl with the gameinfo root and
     * CreateCharacterImage.
     */
    public void createCharacterImage(Context context, File file, final CommunityNetworkManagerListener networkManagerListener) {
        mCommunityNetworkManagerListener = networkManagerListener;
        String url = "";
        if(OnlineSetting.getInstance().getConfigInfo().containsKey("CREATE_CHARACTER_IMAGE_URL") && !QosFeedUtils.isEmptyOrNullString((String) OnlineSetting.getInstance().getConfigInfo().get("CREATE_CHARACTER_IMAGE_URL"))) {
            url = (String) OnlineSetting.getInstance().getConfigInfo().get("CREATE_CHARACTER_IMAGE_URL");
        } else {
            url = getUrl(CommunityConstant.API_ROOT_GAMEINFO, CommunityConstant.API_CREATE_CHARACTER_IMAGE);
        }
        StoveLogger.i(TAG, "createCharacterImage url : " + url);
        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                StoveLogger.d(TAG, "createCharacterImage onResponse : " + response);
                if(networkManagerListener != null) networkManagerListener.onResponse(response);
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                StoveLogger.d(TAG, "createCharacterImage  onErrorResponse : " + error.toString());
                if(networkManagerListener != null) networkManagerListener.onErrorResponse(error);
            }
        };


        HashMap<String, String> headerParams  = getCommonHeader(context);
        // Unlike createFeedMedia, the header carries the mobile access token under a lowercase
        // authorization key, while the online access token goes in the access_token form field.
        headerParams.put("authorization", CommunityAccessTokenManager.getMobileAccessToken(context));

        MultipartRequest multipartRequest = new MultipartRequest(context, url, listener, errorListener, headerParams);
        multipartRequest.addString("access_token", CommunityAccessTokenManager.getOnlineAccessToken(context));
        multipartRequest.addString("game_id", QosFeedUtils.getGameNo());
        // nickname_no is sent as the decimal text of the account's nickname number, and game_id
        // carries the game number.
        multipartRequest.addString("nickname_no", String.valueOf(Stove.getAccountInfo().getNicknameNo()));
        multipartRequest.addFile("profile_img", file, "");

        // Same single-attempt policy as createFeedMedia: a 15000 ms timeout and no retries.
        multipartRequest.setRetryPolicy(new DefaultRetryPolicy(
                CommunityConstant.RESPONSE_TIME_OUT,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue queue = RequestManager.getInstance(context).getRequestQueue();
        queue.add(multipartRequest);
    }
}
