package com.fenvozo.stovesdkcore.models.online;

import java.util.HashMap;

/**
 * The values of the downloaded SDK config (sdkconfig.json).
 */
public interface OnlineSettingInterface {

    /** returnCode 0 once the config is loaded and checked; otherwise the error and its message. */
    interface OnOnlineSettingCallback {
        void onComplete(int returnCode, String returnMessage);
    }

    String getMarketGameId();

    String getLaunchingZone();

    int getScreenOrientation();

    HashMap<String, String> getConfigInfo();

    boolean isLogging();

    boolean isGamePush();

    boolean isNightPush();

    boolean isShowLogout();

    boolean isShowUnregister();

    boolean isShowWithDraw();

    String getGameId();

    String getPushExposueType();
}
