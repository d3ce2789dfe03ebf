/*
 * Stand-in for XG push's settings (com.tencent.android.tpush.XGPushConfig): the debug switch, kept
 * so that XGPushManager logs its work when on, and the device token that registering made.
 */
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {
    static boolean debug;

    public static void enableDebug(Context context, boolean enable) {
        debug = enable;
    }

    /** The token XGPushManager.registerPush made for this device, or "" before registering. */
    public static String getToken(Context context) {
        return context.getSharedPreferences(XGPushManager.PREF, Context.MODE_PRIVATE).getString("token", "");
    }
}
