/*
 * Stand-in for XG push's settings (com.tencent.android.tpush.XGPushConfig). Only the debug switch
 * is used; it is kept so that XGPushManager logs its work when on.
 */
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {
    static boolean debug;

    public static void enableDebug(Context context, boolean enable) {
        debug = enable;
    }
}
