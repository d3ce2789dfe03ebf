package com.fenvozo.stovesdkcore.utils;

import android.util.Log;

import com.fenvozo.stovesdkcore.models.online.OnlineSetting;

import java.util.UUID;

/**
 * SDK log lines through android.util.Log. Debug, info and warning lines appear only when the
 * online setting turns logging on (STOVE_IS_LOGGING); errors always appear.
 */
public class StoveLogger {

    // Log transaction id, sent with the device info. Initialize clears it, so each init starts a
    // new one.
    private static String tranID;

    static synchronized String getTranID() {
        if (tranID == null) {
            tranID = UUID.randomUUID().toString();
        }
        return tranID;
    }

    public static synchronized void removeTranID() {
        tranID = null;
    }

    private static boolean on() {
        return OnlineSetting.getInstance().isLogging();
    }

    public static void d(String tag, String msg) {
        if (on()) Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (on()) Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        if (on()) Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }
}
