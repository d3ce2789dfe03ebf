/*
 * Resolves which host to use for community web cookies, preferring a host list from online
 * configuration and falling back to the URL's own host. It also decides whether the community UI
 * is open for a UI id, based on the STOVE_SOCIAL_TYPE setting.
 */
package com.fenvozo.stovesdk.feed.utils;

import android.text.TextUtils;

import com.fenvozo.stovesdkcore.models.online.OnlineSetting;
import com.fenvozo.stovesdkcore.utils.StoveLogger;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommunityUtil {
    private static final String TAG = "CommunityUtil";

    public static String getCommunityHost (String urlString) {
        String result = null;

        StoveLogger.i(TAG, "getCommunityHost urlString : " + urlString);
        // Expected to be a URL-encoded JSON object whose "host" array lists candidate hosts.
        String cookieHostList = OnlineSetting.getConfig("COMMUNITY_WEB_COOKIE_HOST_LIST");

        if(TextUtils.isEmpty(cookieHostList)) {
            result = getDefaultHost(urlString);
        } else {
            try {
                String decodeString = URLDecoder.decode(cookieHostList, "UTF-8");

                JSONObject jsonObject = new JSONObject(decodeString);
                JSONArray hostArray = jsonObject.getJSONArray("host");

                // Substring match where the first listed entry wins, so a broader entry placed
                // earlier shadows a more specific later one.
                for(int i = 0; i < hostArray.length(); i++) {
                    if(urlString.contains(hostArray.getString(i))) {
                        return hostArray.getString(i);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                return getDefaultHost(urlString);
            }
            result = getDefaultHost(urlString);
        }

        return result;
    }

    public static String getDefaultHost(String urlString) {
        URL url = null;

        try {
            url = new URL(urlString);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            // A malformed URL yields a fixed fallback domain instead of null.
            return ".sample.example";
        }
        return url.getHost();
    }

    public static boolean isCommunityOpen(int uiId) {
        // UI ids 200, 204 and 206 are open unless the social type is FEED
        if( uiId == 200 ||
            uiId == 204 ||
            uiId == 206
        ) {
            if (OnlineSetting.getInstance().getConfigInfo().containsKey("STOVE_SOCIAL_TYPE")) {
                String stringSocialEnable = OnlineSetting.getInstance().getConfigInfo().get("STOVE_SOCIAL_TYPE");
                return !"FEED".equalsIgnoreCase(stringSocialEnable);
            }
            return true;
        } else {
            // For other ids the UI is open only when the setting is COMMUNITY in any letter case;
            // a missing key ends at false.
            if (OnlineSetting.getInstance().getConfigInfo().containsKey("STOVE_SOCIAL_TYPE")) {
                String stringSocialEnable = OnlineSetting.getInstance().getConfigInfo().get("STOVE_SOCIAL_TYPE");
                return "COMMUNITY".equalsIgnoreCase(stringSocialEnable);
            }
        }
        return false;
    }
}
