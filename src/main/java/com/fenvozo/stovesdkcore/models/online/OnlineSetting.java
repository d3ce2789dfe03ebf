/*
 * Downloads the app's SDK configuration JSON once per loadSetting call and keeps the parsed
 * SettingInfo in a process-wide singleton. The download runs on a background AsyncTask. It first
 * requests the file for the current app version, falls back to the "0.0.0" file on 403 or 404,
 * then checks the required fields and reports one result code through the callback. Every accessor
 * reads the shared settingInfo and returns a fixed default while it is null, so callers get
 * defaults before loading and after a failed load. loadSetting must run first, because it stores
 * the Context that the URL building relies on.
 */
package com.fenvozo.stovesdkcore.models.online;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonSyntaxException;
import com.fenvozo.stovesdkcore.data.StoveShare;
import com.fenvozo.stovesdkcore.network.StoveHttpResponse;
import com.fenvozo.stovesdkcore.network.StoveUrlRequest;
import com.fenvozo.stovesdkcore.utils.StoveGson;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveToast;
import com.fenvozo.stovesdkcore.utils.StoveUtils;

import java.net.HttpURLConnection;
import java.util.HashMap;

public class OnlineSetting implements OnlineSettingInterface {
    private final String TAG = "OnlineSetting";

    /**
     * Keys into the CONFIG_INFO map, for use with getConfig.
     */
    public final static String COMMUNITY_HOME_URL = "COMMUNITY_HOME_URL";
    public final static String COMMUNITY_WRITE_URL = "COMMUNITY_WRITE_URL";
    public final static String COMMUNITY_API_ONLINE_ACCESSTOKEN_URL = "COMMUNITY_API_ONLINE_ACCESSTOKEN_URL";
    public final static String COMMUNITY_MAIN_URL = "COMMUNITY_MAIN_URL";
    public final static String COMMUNITY_API_CREATE_MEDIA_URL = "COMMUNITY_API_CREATE_MEDIA_URL";
    public final static String COMMUNITY_GUEST_BOOK_URL = "COMMUNITY_GUEST_BOOK_URL";
    public final static String COMMUNITY_SCHEMES_LIST = "COMMUNITY_SCHEMES_LIST";
    public final static String COMMUNITY_API_URL = "COMMUNITY_API_URL";
    public final static String COMMUNITY_IMAGE_QUALITY = "COMMUNITY_IMAGE_QUALITY";
    public final static String COMMUNITY_EXPIRE_MINUTE = "COMMUNITY_EXPIRE_MINUTE";
    public final static String COMMUNITY_DELAY_TIME = "COMMUNITY_DELAY_TIME";
    public final static String COMMUNITY_CACHE_MODE = "COMMUNITY_CACHE_MODE";
    public final static String COMMUNITY_CLOSE_BUTTON_POSITION = "COMMUNITY_CLOSE_BUTTON_POSITION";
    public final static String COMMUNITY_NOTIFICATION_MAIN_URL = "COMMUNITY_NOTIFICATION_MAIN_URL";
    public final static String COMMUNITY_API_REONLINE_ACCESSTOKEN_URL = "COMMUNITY_API_REONLINE_ACCESSTOKEN_URL";
    public final static String CREATE_CHARACTER_IMAGE_URL = "CREATE_CHARACTER_IMAGE_URL";
    public final static String SHOW_MYCARD_ERROR_DIALOG_BY_STOVE = "SHOW_MYCARD_ERROR_DIALOG_BY_STOVE";
    public final static String MYCARD_PAY_URL = "MYCARD_PAY_URL";
    public final static String COMMUNITY_WEB_COOKIE_HOST_LIST = "COMMUNITY_WEB_COOKIE_HOST_LIST";
    public static final String COMMUNITY_ALLOWED_HOST = "COMMUNITY_ALLOWED_HOST";
    public final static String STOVE_SOCIAL_TYPE = "STOVE_SOCIAL_TYPE";
    public final static String PURGE_COOKIE = "PURGE_COOKIE";
    public final static String NOTICE_RETURN_MODE_ENABLE = "NOTICE_RETURN_MODE_ENABLE";
    public final static String GDS_URL = "GDS_URL";
    public final static String COUPON_URL = "COUPON_URL";

    /**
     * Set by loadSetting and used by the loader and the URL helpers; it stays null until
     * loadSetting runs.
     */
    private Context ctx;

    /**
     * Assigned on the background thread and read by the accessors; it is reset to null when
     * parsing fails or GAME_INFO or STOVE_INFO is missing.
     */
    private SettingInfo settingInfo;
    private String STOVE_CDN_URL_POSTFIX = "/sdkconfig/%s/%s/sdkconfig.json";
    private String STOVE_CDN_URL_RETRY_POSTFIX = "/sdkconfig/%s/0.0.0/sdkconfig.json";

    private String STOVE_CDN_URL;
    private String STOVE_CDN_URL_RETRY;

    private static OnlineSetting instance;

    public static synchronized OnlineSetting getInstance() {
        if (instance == null) {
            synchronized (OnlineSetting.class) {
                if (instance == null) {
                    instance = new OnlineSetting();
                }
            }
        }
        return instance;
    }

    /**
     * Returns before the download finishes; the callback fires later from the loader's background
     * thread.
     */
    public void loadSetting(Context context, OnOnlineSettingCallback callback) {
        StoveLogger.i(TAG, "OnlineSetting Init");
        this.ctx = context;

        OnlineSettingLoader loader = new OnlineSettingLoader(callback);
        loader.setContext(context);
        loader.execute();
    }

    public SettingInfo getSettingInfo() {
        return settingInfo;
    }

    /**
     * The domain comes from the manifest meta-data "online.setting.url" when it is present and
     * non-empty. Any exception, including a missing meta-data bundle, is logged and leaves the
     * built-in default in place.
     */
    private String getOnlineSettingDomain() {
        String domain = "https://config-cdn.example/sdkconfig";
        try {
            ApplicationInfo ai = ctx.getPackageManager()
                                    .getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            String metaDomain = ai.metaData.getString("online.setting.url");
            if (!TextUtils.isEmpty(metaDomain)) {
                domain = metaDomain;
            }
        } catch (Exception e) {
            StoveLogger.e(TAG, "", e);
        }
        return domain;
    }

    /**
     * Builds domain/packageName/version/sdkconfig.json, where version is the app version or the
     * literal "0.0.0" for the retry request.
     */
    private String getOnlineSettingURL(boolean isRetryUrl) {
        return String.format("%s/%s/%s/sdkconfig.json", getOnlineSettingDomain(), ctx.getPackageName(),
                             isRetryUrl ? "0.0.0" : StoveUtils.getAppVersion(ctx));
    }

    /**
     * Returns null for an empty key or before settings are loaded; otherwise it returns the map's
     * value, which is also null when the key is absent.
     */
    public static String getConfig(String key) {
        if (!TextUtils.isEmpty(key) && OnlineSetting.getInstance()
                                                    .getConfigInfo() != null) {
            return OnlineSetting.getInstance()
                                .getConfigInfo()
                                .get(key);
        }
        return null;
    }

    /**
     * Performs the network load off the main thread and reports the outcome to the stored
     * callback.
     */
    private class OnlineSettingLoader extends AsyncTask<Void, Void, Void> {
        private OnOnlineSettingCallback onlineSettingCallback;
        private Context mContext;

        OnlineSettingLoader(OnOnlineSettingCallback callback) {
            this.onlineSettingCallback = callback;
        }

        public void setContext(Context context) {
            this.mContext = context;
        }

        /**
         * Stores the advertising ID first, and a failure there only logs, so the config download
         * still runs. Outcomes: 200 leads to parsing and validation; 403 or 404 leads to one
         * retry, whose failure reports 39999; any other HTTP code is passed straight to the
         * callback with the response body.
         */
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                StoveShare.setAdvertisingId(ctx, StoveUtils.getAdvertisingId(ctx));
            } catch (Exception e) {
                Log.e("OnlineSettingLoader", "doInBackground : " + e.toString());
            }

            StoveUrlRequest urlRequestor = new StoveUrlRequest();
            try {
                StoveHttpResponse resp = urlRequestor.sendGet(ctx, getOnlineSettingURL(false));
                StoveLogger.d(TAG, "Initialize-OnlineSetting ReturnCode : " + resp.getReturnCode());
                if (resp.getReturnCode() == HttpURLConnection.HTTP_OK) {
                    // Parsing replaces settingInfo before validation, so the accessors see the new
                    // values even if a later check reports an error.
                    settingInfo = StoveGson.gson.fromJson(resp.getReturnMessage(), SettingInfo.class);
                    checkOnlineSettingValue(settingInfo, onlineSettingCallback);
                } else if (resp.getReturnCode() == HttpURLConnection.HTTP_FORBIDDEN || resp.getReturnCode() == HttpURLConnection.HTTP_NOT_FOUND) {
                    // No config for this app version; fall back to the 0.0.0 config
                    resp = urlRequestor.sendGet(ctx, getOnlineSettingURL(true));
                    if (resp.getReturnCode() == HttpURLConnection.HTTP_OK) {
                        StoveToast.showDevToast(ctx, "Initialize-OnlineSetting", resp.getReturnCode(),
                                                " loaded 0.0.0");
                        settingInfo = StoveGson.gson.fromJson(resp.getReturnMessage(), SettingInfo.class);
                        checkOnlineSettingValue(settingInfo, onlineSettingCallback);
                    } else {
                        // The message is the HTTP code followed directly by the body, so a 500
                        // with body "err" gives "500err".
                        onlineSettingCallback.onComplete(39999,
                                                         resp.getReturnCode() + resp.getReturnMessage());
                    }
                } else {
                    onlineSettingCallback.onComplete(resp.getReturnCode(), resp.getReturnMessage());
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                settingInfo = null;
                onlineSettingCallback.onComplete(39999, e.toString());
            } catch (Exception e) {
                e.printStackTrace();
                settingInfo = null;
                onlineSettingCallback.onComplete(39999, e.toString());
            }

            return null;
        }

        /**
         * Runs on the main thread after the load, whatever the result; it requests GDS info only
         * if some was already stored.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            if (!TextUtils.isEmpty(StoveShare.getGdsInfo(ctx))) StoveUtils.requestGdsInfo(ctx);
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure, so only one error is reported.
     * Missing GAME_INFO or STOVE_INFO clears settingInfo. The empty ID and orientation failures
     * report 39999 but leave the parsed settings in place. Only code 0 means success.
     */
    private void checkOnlineSettingValue(SettingInfo settingInfo, OnOnlineSettingCallback onlineSettingCallback) {

        if (settingInfo.getGAME_INFO() == null) {
            this.settingInfo = null;
            onlineSettingCallback.onComplete(39999, "GAMEINFO is missing. check online setting.");
        } else if (settingInfo.getSTOVE_INFO() == null) {
            this.settingInfo = null;
            onlineSettingCallback.onComplete(39999, "STOVE_INFO is missing. check online setting.");
        } else if (StoveUtils.isNull(settingInfo.getGAME_INFO()
                                                .getSTOVE_GAME_ID())) {
            onlineSettingCallback.onComplete(39999, "STOVE_GAME_ID is empty. check online setting.");
        } else if (StoveUtils.isNull(settingInfo.getGAME_INFO()
                                                .getSTOVE_MARKET_GAME_ID())) {
            onlineSettingCallback.onComplete(39999,
                                             "STOVE_MARKET_GAME_ID is empty. check " + "online " + "setting.");
        } else if (settingInfo.getGAME_INFO()
                              .getSTOVE_SCREEN_ORIENTATION() < 0 || settingInfo.getGAME_INFO()
                                                                               .getSTOVE_SCREEN_ORIENTATION() > 2) {
            onlineSettingCallback.onComplete(39999,
                                             "STOVE_SCREEN_ORIENTATION must set 0(port" + "), 1(land), 2(auto). " +
                                                     "check " +
                                                     "online setting.");
        } else {
            onlineSettingCallback.onComplete(0, "Success");
        }
    }

    /**
     * The ID is trimmed, so " 123 " is returned as "123".
     */
    @Override
    public String getMarketGameId() {
        return settingInfo != null ? settingInfo.getGAME_INFO()
                                                .getSTOVE_MARKET_GAME_ID()
                                                .trim() : null;
    }

    /**
     * Lower-cased from GameInfo, which returns "" for an unset zone; "live" is returned only when
     * no settings are loaded.
     */
    @Override
    public String getLaunchingZone() {
        return settingInfo != null ? settingInfo.getGAME_INFO()
                                                .getSTOVE_LAUNCHING_ZONE()
                                                .toLowerCase() : "live";
    }

    /**
     * Defaults to 2 before loading; after validation the value is 0, 1 or 2.
     */
    @Override
    public int getScreenOrientation() {
        return settingInfo != null ? settingInfo.getGAME_INFO()
                                                .getSTOVE_SCREEN_ORIENTATION() : 2;
    }

    /**
     * Returns the parsed map itself; it is null when no settings are loaded or the JSON had no
     * CONFIG_INFO.
     */
    @Override
    public HashMap<String, String> getConfigInfo() {
        return settingInfo != null ? settingInfo.getCONFIG_INFO() : null;
    }

    /**
     * This and the other boolean accessors return false while no settings are loaded.
     */
    @Override
    public boolean isLogging() {
        return settingInfo != null ? settingInfo.getSTOVE_INFO()
                                                .isSTOVE_IS_LOGGING() : false;
    }

    @Override
    public boolean isGamePush() {
        return settingInfo != null ? settingInfo.getGAME_INFO()
                                                .isSTOVE_POLICY_GAME_PUSH() : false;
    }

    @Override
    public boolean isNightPush() {
        return settingInfo != null ? settingInfo.getGAME_INFO()
                                                .isSTOVE_POLICY_NIGHT_PUSH() : false;
    }

    @Override
    public boolean isShowLogout() {
        return settingInfo != null ? settingInfo.getGAME_INFO()
                                                .isLOGOUT_BUTTON_DISPLAY_STATE() : false;
    }

    @Override
    public boolean isShowUnregister() {
        return settingInfo != null ? settingInfo.getGAME_INFO()
                                                .isUNREGISTER_BUTTON_DISPLAY_STATE() : false;
    }

    @Override
    public boolean isShowWithDraw() {
        return settingInfo != null ? settingInfo.getGAME_INFO()
                                                .isWITHDRAW_BUTTON_DISPLAY_STATE() : false;
    }

    @Override
    public String getGameId() {
        return settingInfo != null ? settingInfo.getGAME_INFO()
                                                .getSTOVE_GAME_ID() : null;
    }

    /**
     * Returns null before loading; otherwise the upper-cased type, with "INDIVIDUAL" as the
     * fallback for an empty value.
     */
    @Override
    public String getPushExposueType() {
        return settingInfo != null ? settingInfo.getGAME_INFO()
                                                .getPUSH_EXPOSURE_TYPE() : null;
    }
}
