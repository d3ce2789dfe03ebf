/*
 * Builds POST requests that issue or refresh an online access token and adds them to a shared
 * Volley queue. Each request picks its endpoint URL in one of two ways: from StoveShare when a
 * process name is recorded, otherwise from the OnlineSetting config map. The issue body carries
 * the mobile access token, and the refresh body carries the stored refresh token. Headers are
 * built by getCommonHeader each time Volley asks for them. Responses and errors go straight to the
 * listeners the caller passes in.
 */
package com.fenvozo.stovesdkcore;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.fenvozo.stovesdk.manager.RequestManager;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.data.StoveOnlineAccessTokenSharedPreferences;
import com.fenvozo.stovesdkcore.data.StoveShare;
import com.fenvozo.stovesdkcore.models.online.OnlineSetting;
import com.fenvozo.stovesdkcore.utils.StoveLogger;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OATNetwork
{
    private static final String TAG = "OATNetwork";

    /**
     * These match the JSON body keys, which the request methods write as literal strings.
     */
    public static final String MOBILE_ACCESS_TOKEN = "mobile_access_token";
    public static final String REFRESH_TOKEN = "refresh_token";


    /**
     * Used for the URL and token lookups, the request queue and the header values.
     */
    protected Context mContext;

    public OATNetwork(Context context)
    {
        mContext = context;
    }

    public void requestIssueOAT(final Response.Listener<JSONObject> responseListener, final Response.ErrorListener errorListener)
    {
        String communityApiOnlineAccesstokenUrl = null;
        // When a process name is present but StoveShare has no URL, the method returns without
        // queuing anything, and neither listener is ever called.
        if (!TextUtils.isEmpty(StoveShare.getProcessName(mContext))) {
            communityApiOnlineAccesstokenUrl = StoveShare.getOnlineAccessTokenURL(mContext);
            if (TextUtils.isEmpty(communityApiOnlineAccesstokenUrl)) {
                return;
            }
        } else {
            communityApiOnlineAccesstokenUrl = (String) OnlineSetting.getInstance().getConfigInfo().get("COMMUNITY_API_ONLINE_ACCESSTOKEN_URL");
        }
        StoveLogger.i(TAG, "requestIssueOAT url : " + communityApiOnlineAccesstokenUrl);

        JSONObject jsonObject = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key, so with no stored access token the
            // body is just {}. A JSONException is only printed, and the request is still sent.
            jsonObject.put("mobile_access_token", Stove.getAccessToken(mContext));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The anonymous subclass overrides getHeaders, so the header map is rebuilt when Volley
        // sends the request and reflects values current at that moment.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, communityApiOnlineAccesstokenUrl, jsonObject, responseListener, errorListener){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return getCommonHeader(mContext);
            }
        };
        // All calls share the SDK's RequestManager queue.
        RequestManager.getInstance(mContext).addToRequestQueue(jsonObjectRequest);
    }

    public void  requestRefreshOAT(final Response.Listener<JSONObject> responseListener, final Response.ErrorListener errorListener){
        String communityApiReonlineAccesstokenUrl = null;
        // URL selection follows the same rule as requestIssueOAT, using the reonline keys instead.
        if (!TextUtils.isEmpty(StoveShare.getProcessName(mContext))) {
            communityApiReonlineAccesstokenUrl = StoveShare.getReonlineAccessTokenURL(mContext);
            if (TextUtils.isEmpty(communityApiReonlineAccesstokenUrl)) {
                return;
            }
        } else {
            communityApiReonlineAccesstokenUrl = (String) OnlineSetting.getInstance().getConfigInfo().get("COMMUNITY_API_REONLINE_ACCESSTOKEN_URL");
        }
        StoveLogger.i(TAG, "requestRefreshOAT url : " + communityApiReonlineAccesstokenUrl);

        JSONObject jsonObject = new JSONObject();
        try {
            // The refresh token comes from the stored online access token info, not from the
            // mobile access token.
            jsonObject.put("refresh_token", StoveOnlineAccessTokenSharedPreferences.getOnlineAccessTokenInfo(mContext).getRefresh_token());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, communityApiReonlineAccesstokenUrl, jsonObject, responseListener, errorListener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return getCommonHeader(mContext);
            }
        };
        RequestManager.getInstance(mContext).addToRequestQueue(jsonObjectRequest);
    }

    private HashMap<String, String> getCommonHeader(Context context){
        HashMap<String, String> headerMap = new HashMap<>();
        // Headers always include the game id, OS type, OS version and SDK version; the other
        // headers depend on stored or locale values.
        headerMap.put("gameno", OnlineSetting.getInstance().getGameId());
        headerMap.put("OS-Type", "A");
        // SDK_INT becomes a decimal string, for example 33 gives "33".
        headerMap.put("OS-Version", Build.VERSION.SDK_INT +"");
        headerMap.put("SDK-Version", "1.0.0.9");

        String gds_info = StoveShare.getGdsInfo(context);
        // GDS-Info is added only when StoveShare returns a non-empty value.
        if(!TextUtils.isEmpty(gds_info)) {
            headerMap.put("GDS-Info", gds_info);
        }

        Locale curLocale = Locale.getDefault();
        // Language and country are joined with a dash, so Korean in Korea gives "ko-KR", while a
        // locale with no country gives "en-".
        if (curLocale.getLanguage() != null && curLocale.getLanguage().length() > 0) {
            headerMap.put("Accept-Language", curLocale.getLanguage() +"-" + curLocale.getCountry());
        }

        String world_id = Stove.getWorld_id();
        // ServerID is added only when a world id is set and non-empty.
        if((world_id != null) && (!TextUtils.isEmpty(world_id))) {
            headerMap.put("ServerID", world_id);
        }

        return headerMap;
    }
}
