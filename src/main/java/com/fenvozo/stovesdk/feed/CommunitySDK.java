/*
 * Entry point the game calls for the community feature. openCommunityActivity first obtains an
 * online access token. On success, openActivity copies settings, account data and config URLs into
 * StoveShare and starts StoveCommunityActivity for a result; on failure, the error goes out as a
 * LaunchUI notification. Token issue, refresh, profile image upload and token removal each hand
 * off to a dedicated manager. initURL fills the static base URLs in App from the launching zone,
 * and the network code's fallback URLs rely on them.
 */
package com.fenvozo.stovesdk.feed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.fenvozo.feed.listener.FeedViewCloseListener;
import com.fenvozo.stovesdk.community.fragment.CommunityMainFragment;
import com.fenvozo.stovesdk.feed.community.UploadProfileImageManager;
import com.fenvozo.stovesdk.feed.community.data.CommunityAccessTokenManager;
import com.fenvozo.stovesdk.feed.network.App;
import com.fenvozo.stovesdk.feed.utils.QosFeedUtils;
import com.fenvozo.stovesdkcore.StoveOnlineAccessTokenManager;
import com.fenvozo.stovesdkcore.core.StoveNotifier;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.data.StoveShare;
import com.fenvozo.stovesdkcore.models.LaunchUIModel;
import com.fenvozo.stovesdkcore.models.OnlineAccessTokenResult;
import com.fenvozo.stovesdkcore.models.online.OnlineSetting;
import com.fenvozo.stovesdkcore.utils.StoveLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class CommunitySDK {
    private static final String TAG = CommunitySDK.class.getSimpleName();
    /**
     * Created on the first getInstance call and returned for every later call.
     */
    private static CommunitySDK mSDK;
    private FeedViewCloseListener mFeedViewCloseListener;
    /**
     * Request code passed to startActivityForResult, so the calling activity can recognize the
     * community screen's result in onActivityResult.
     */
    public static final int REQUEST_STOVE_COMMUNITY = 2001;

    public static CommunitySDK getInstance() {
        if (mSDK == null) {
            mSDK = new CommunitySDK();
        }
        return mSDK;
    }


    public void setFeedViewCloseListener(FeedViewCloseListener feedViewCloseListener) {
        mFeedViewCloseListener = feedViewCloseListener;
    }


    /**
     * Parses paramString as JSON and hands it with the listener to the fragment; a context that is
     * not an Activity does nothing, and a parse or creation failure is only printed.
     */
    public void openCommunityWindow(Context context, String paramString, FeedViewCloseListener closeListener) {

        if (context instanceof Activity) {
            try {
                CommunityMainFragment.newInstance((Activity) context, closeListener, new JSONObject(paramString));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public FeedViewCloseListener getFeedViewCloseListener() {
        return mFeedViewCloseListener;
    }

    /**
     * Does nothing unless context is an Activity; the outcome is reported only through the token
     * request's callback.
     */
    public void openCommunityActivity(Context context, final String paramString, final FeedViewCloseListener closeListener) {

        if (context instanceof Activity) {
            StoveOnlineAccessTokenManager oatManager = new StoveOnlineAccessTokenManager(context);
            oatManager.getAccessToken(new StoveOnlineAccessTokenManager.OnOATManagerListener() {
                @Override
                public void onResponse(OnlineAccessTokenResult response) {
                    // Return code 0 means the token was issued; any other code is treated as a
                    // failure.
                    if(response.getReturn_code() == 0) {
                        // A new result is built with fixed leading fields plus the received token
                        // and expiry, and that result, not the raw response, is sent to listeners.
                        OnlineAccessTokenResult result = new OnlineAccessTokenResult(101, "0", 0, "Success", response.getAccess_token(), response.getExpire_in());
                        StoveNotifier.notifyOnlineAccessToken(result);
                        // 1. OAT 발급에 성공하였으므로 Activity를 띄운다.
                        CommunitySDK.this.openActivity(context, paramString);
               } else {
                        StoveLogger.d(TAG, "error response: " + response.toString() );
                        // 2. OAT 발급에 실패하였으므로 LaunchUI 결과로 오류를 전달함.

                        // 빈문자열 할당
                        String msgID = "";
                        // requestId is read from the launch parameters so the failure can be
                        // matched to its request; invalid JSON leaves msgID empty, and optString
                        // gives an empty string when the key is absent.
                        try {
                            JSONObject jsonObject = new JSONObject(paramString);
                            msgID = jsonObject.optString("requestId");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // The server's return code and message are passed on unchanged.
                        int resultCode = response.getReturn_code();
                        String errMsg = response.getReturn_message();

                        LaunchUIModel launchUIModel = new LaunchUIModel(msgID, resultCode, errMsg);
                        StoveNotifier.notifyLaunchUI(launchUIModel);
                    }
                }
            });
        }
    }



    /**
     * Stores the values the community screen needs in StoveShare before launching, so code started
     * from the activity can read them back from there; only the raw parameter string travels in
     * the intent.
     */
    private void openActivity(Context context, final String paramString) {
        StoveShare.setGameID(context, OnlineSetting.getInstance().getGameId());
        StoveShare.setCharacterNo(context, Stove.getAccountInfo().getNicknameNo());
        StoveShare.setAccountType(context, Stove.getAccountType());
        StoveShare.setHomeURL(context, OnlineSetting.getConfig("COMMUNITY_HOME_URL"));
        StoveShare.setWriteURL(context, OnlineSetting.getConfig("COMMUNITY_WRITE_URL"));
        StoveShare.setNotificationMainURL(context, OnlineSetting.getConfig("COMMUNITY_NOTIFICATION_MAIN_URL"));
        StoveShare.setMainURL(context, OnlineSetting.getConfig("COMMUNITY_MAIN_URL"));
        StoveShare.setOnlineAccessTokenURL(context, OnlineSetting.getConfig("COMMUNITY_API_ONLINE_ACCESSTOKEN_URL"));
        StoveShare.setReonlineAccessTokenURL(context, OnlineSetting.getConfig("COMMUNITY_API_REONLINE_ACCESSTOKEN_URL"));
        StoveShare.setAllowedHost(context, OnlineSetting.getConfig("COMMUNITY_ALLOWED_HOST"));

        StoveShare.setMemberNo(context, Stove.getMemberNo());
        StoveShare.setMarketGameID(context, OnlineSetting.getInstance().getMarketGameId());
        StoveShare.setLaunchingZone(context,OnlineSetting.getInstance().getLaunchingZone());
        StoveShare.setEnvironment(context, OnlineSetting.getConfig("LOG_ENVIRONMENT"));
        StoveShare.setLogCollectorHost(context, OnlineSetting.getConfig("LOG_HOST"));

        // The account info object is turned into a JSON string because it is stored through a
        // string setter.
        Gson gson = new Gson();
        String utilString = gson.toJson(Stove.getAccountInfo());
        StoveShare.setAccountInfo(context, utilString);

        StoveShare.setEventTag(context, OnlineSetting.getConfig("LOG_EVENT_TAG"));
        StoveShare.setWorldID(context, Stove.getWorld_id());
        StoveShare.setProcessName(context, "sub");

        // The caller must be an Activity, which openCommunityActivity checks before this point is
        // reached.
        Intent i = new Intent(context, StoveCommunityActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(CommunityConstant.KEY_PARAMETERS, paramString);
        i.putExtras(bundle);

        ((Activity) context).startActivityForResult(i, REQUEST_STOVE_COMMUNITY);
    }

    /**
     * A new manager is built for each call with the given parameters, so calls share no manager
     * state.
     */
    public void issueOnlineAccessToken(Context context, JSONObject parameters) {
        OnlineAccessTokenManager vOnlineAccessTokenManager = new OnlineAccessTokenManager(context, parameters);
        vOnlineAccessTokenManager.issueOnlineAccessToken();
    }

    public void refreshOnlineAccessToken(Context context, JSONObject parameters) {
        OnlineAccessTokenManager vOnlineAccessTokenManager = new OnlineAccessTokenManager(context, parameters);
        vOnlineAccessTokenManager.refreshOnlineAccessToken();
    }

    /**
     * Each upload request gets its own manager holding the image path.
     */
    public void requestUploadProfileImage(Context context, String imagePath) {
        UploadProfileImageManager vUploadProfileImageManager = new UploadProfileImageManager(context, imagePath);
        vUploadProfileImageManager.excuteUpload();
    }

    // 저장된 액세스 토큰을 모두 삭제한다.
    public void removeToken(Context context) {
        CommunityAccessTokenManager.removeAllToken(context);
    }

    /**
     * Chooses the API host, web domain and PLAY_STOVE_API for the launching zone, compared
     * ignoring case; a null or unknown zone falls to the dev values. Every branch resets QOS_API
     * before the suffix is added, so calling this again does not double the suffix. It must run
     * before any network call that falls back to App.QOS_API.
     */
    public void initURL() {
        String launchingZone = OnlineSetting.getInstance().getLaunchingZone();
        if ("live".equalsIgnoreCase(launchingZone)) {
            App.QOS_API = "https://apis.community.example/feed";
            App.QOS_WEB_DOMAIN = "http://qos.community.example";
            App.PLAY_STOVE_API = App.PLAY_STOVE_API_LIVE;
        } else if ("sandbox".equalsIgnoreCase(launchingZone)) {
            App.QOS_API = "https://sandbox-apis.community.example/feed";
            App.QOS_WEB_DOMAIN = "http://sandbox-qos.community.example";
            App.PLAY_STOVE_API = App.PLAY_STOVE_API_SANDBOX;
        } else if ("qa".equalsIgnoreCase(launchingZone)) {
            App.QOS_API = "https://qa-apis.community.example/feed";
            App.QOS_WEB_DOMAIN = "http://qa-qos.community.example";
            App.PLAY_STOVE_API = App.PLAY_STOVE_API_QA;
        } else {
            App.QOS_API = "https://dev-apis.community.example/feed";
            App.QOS_WEB_DOMAIN = "http://dev-qos.community.example";
            App.PLAY_STOVE_API = App.PLAY_STOVE_API_DEV;
        }

        App.QOS_API = App.QOS_API + "/v1/";
        // The web and search URLs are built on the game number; for example, game number 7 gives a
        // QOS_WEB_URL ending in /7/feeds/ and a QOS_SEARCH_URL ending in /7/feeds/tags?query=,
        // ready for a search term.
        App.QOS_WEB_URL = App.QOS_WEB_DOMAIN + "/" + QosFeedUtils.getGameNo() + "/feeds/";
        App.QOS_SEARCH_URL = App.QOS_WEB_URL + "tags?query=";
    }

}
