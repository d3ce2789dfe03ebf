/*
 * Stand-in for XG push's manager (com.tencent.android.tpush.XGPushManager). No push service is
 * reached: registering makes a device token once (kept in the app's preferences) and answers
 * XGIOperateCallback.onSuccess with it on the main thread; unregistering drops the token and
 * answers onSuccess. Messages reach XGPushBaseReceiver subclasses only when a test hands them one.
 */
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

public class XGPushManager {
    private static final String TAG = "XGPushManager";
    static final String PREF = "xgpush_standin";
    private static final Handler main = new Handler(Looper.getMainLooper());

    public static void registerPush(Context context, final XGIOperateCallback callback) {
        SharedPreferences pref = context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
        String token = pref.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            pref.edit().putString("token", token).apply();
        }
        if (XGPushConfig.debug) Log.d(TAG, "registerPush token " + token);
        final String answer = token;
        main.post(new Runnable() {
            public void run() {
                callback.onSuccess(answer, 0);
            }
        });
    }

    public static void unregisterPush(Context context, final XGIOperateCallback callback) {
        context.getSharedPreferences(PREF, Context.MODE_PRIVATE).edit().remove("token").apply();
        if (XGPushConfig.debug) Log.d(TAG, "unregisterPush");
        main.post(new Runnable() {
            public void run() {
                callback.onSuccess(null, 0);
            }
        });
    }
}
