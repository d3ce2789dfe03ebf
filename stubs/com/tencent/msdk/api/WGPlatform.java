/*
 * Stand-in for the MSDK's entry point (com.tencent.msdk.api.WGPlatform): QQ/WeChat sign-in and
 * friends. No QQ or WeChat service is reached. It keeps the observer it is given and answers each
 * call through it on the main thread, as the service would, with results built from the call:
 * a login succeeds for a platform whose app id was configured, with an open id made once for
 * this device (kept in the app's preferences) and a fresh access token; my info is built from
 * that login; game friends are whatever setGameFriends put there (none by default).
 */
package com.tencent.msdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.msdk.consts.EPlatform;
import com.tencent.msdk.remote.api.PersonInfo;
import com.tencent.msdk.remote.api.RelationRet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class WGPlatform {
    private static final String TAG = "WGPlatform";
    public static final int FLAG_NOT_LOGGED_IN = -1;
    public static final int FLAG_NOT_CONFIGURED = -2;

    private static final Handler main = new Handler(Looper.getMainLooper());
    private static Context context;
    private static MsdkBaseInfo baseInfo;
    private static WGPlatformObserver observer;

    // The signed-in account: its platform (None when signed out), open id and token.
    private static EPlatform loginPlatform = EPlatform.ePlatform_None;
    private static String loginOpenId;
    private static final Map<EPlatform, List<PersonInfo>> friends = new HashMap<EPlatform, List<PersonInfo>>();

    public static void Initialized(Activity activity, MsdkBaseInfo info) {
        context = activity.getApplicationContext();
        baseInfo = info;
    }

    /** Every permission is granted here; nothing to record. */
    public static void WGSetPermission(int perm) {
    }

    public static void WGSetObserver(WGPlatformObserver obs) {
        observer = obs;
    }

    /** No game hall exists here, so the game is never woken from one. */
    public static boolean wakeUpFromHall(Intent intent) {
        return false;
    }

    public static boolean IsDifferentActivity(Activity activity) {
        return false;
    }

    /**
     * An intent with a "platform" extra (an EPlatform value, as the platform app would send when it
     * opens the game) is answered with OnWakeupNotify; other intents are not for MSDK.
     */
    public static boolean handleCallback(Intent intent) {
        if (intent == null || !intent.hasExtra("platform")) return false;
        final WakeupRet ret = new WakeupRet(0, intent.getIntExtra("platform", 0), intent.getStringExtra("open_id"));
        post(new Runnable() {
            public void run() {
                observer.OnWakeupNotify(ret);
            }
        });
        return true;
    }

    public static void WGLogin(EPlatform platform) {
        String appId = baseInfo == null ? null
                : platform == EPlatform.ePlatform_QQ ? baseInfo.qqAppId
                : platform == EPlatform.ePlatform_Weixin ? baseInfo.wxAppId : null;
        final LoginRet ret;
        if (TextUtils.isEmpty(appId)) {
            ret = new LoginRet(FLAG_NOT_CONFIGURED, "No app id for " + platform, platform.val(), "", "");
        } else {
            loginPlatform = platform;
            loginOpenId = deviceOpenId(platform);
            ret = new LoginRet(0, "success", platform.val(), loginOpenId, newToken());
        }
        post(new Runnable() {
            public void run() {
                observer.OnLoginNotify(ret);
            }
        });
    }

    public static boolean WGLogout() {
        loginPlatform = EPlatform.ePlatform_None;
        loginOpenId = null;
        return true;
    }

    public static void WGQueryQQMyInfo() {
        queryMyInfo(EPlatform.ePlatform_QQ);
    }

    public static void WGQueryWXMyInfo() {
        queryMyInfo(EPlatform.ePlatform_Weixin);
    }

    public static void WGQueryQQGameFriendsInfo() {
        queryFriends(EPlatform.ePlatform_QQ);
    }

    public static void WGQueryWXGameFriendsInfo() {
        queryFriends(EPlatform.ePlatform_Weixin);
    }

    /** Stand-in only: the game friends that the signed-in account has on a platform. */
    public static void setGameFriends(EPlatform platform, List<PersonInfo> list) {
        friends.put(platform, new ArrayList<PersonInfo>(list));
    }

    /** Opens the page in the device's browser. */
    public static void WGOpenUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, "WGOpenUrl " + url, e);
        }
    }

    /** The stand-in opens no sign-in activity, so there is no result to take here. */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public static void onPause() {
    }

    public static void onResume() {
    }

    public static void onStop() {
    }

    public static void onDestory(Activity activity) {
        observer = null;
    }

    private static void queryMyInfo(EPlatform platform) {
        final RelationRet ret = relationRet(platform);
        if (ret.flag == 0) {
            PersonInfo me = new PersonInfo();
            me.openId = loginOpenId;
            me.nickName = platform.name().substring("ePlatform_".length()) + "_" + loginOpenId.substring(0, 6);
            me.lang = Locale.getDefault().getLanguage();
            me.country = Locale.getDefault().getCountry();
            me.timestamp = System.currentTimeMillis() / 1000;
            ret.persons.add(me);
        }
        post(new Runnable() {
            public void run() {
                observer.OnRelationNotify(ret);
            }
        });
    }

    private static void queryFriends(EPlatform platform) {
        final RelationRet ret = relationRet(platform);
        if (ret.flag == 0 && friends.containsKey(platform)) {
            ret.persons.addAll(friends.get(platform));
        }
        post(new Runnable() {
            public void run() {
                observer.OnRelationNotify(ret);
            }
        });
    }

    private static RelationRet relationRet(EPlatform platform) {
        if (loginPlatform != platform) {
            return new RelationRet(FLAG_NOT_LOGGED_IN, "Not logged in with " + platform, platform.val());
        }
        return new RelationRet(0, "success", platform.val());
    }

    private static String deviceOpenId(EPlatform platform) {
        SharedPreferences pref = context.getSharedPreferences("msdk_standin", Context.MODE_PRIVATE);
        String key = "open_id_" + platform.val();
        String openId = pref.getString(key, null);
        if (openId == null) {
            openId = newToken();
            pref.edit().putString(key, openId).apply();
        }
        return openId;
    }

    private static String newToken() {
        return UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.US);
    }

    // Answers arrive later on the main thread, and only while an observer is set.
    private static void post(final Runnable answer) {
        main.post(new Runnable() {
            public void run() {
                if (observer != null) answer.run();
            }
        });
    }
}
