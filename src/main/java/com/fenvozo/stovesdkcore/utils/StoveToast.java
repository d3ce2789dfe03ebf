package com.fenvozo.stovesdkcore.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.fenvozo.stovesdkcore.models.online.OnlineSetting;

/**
 * Toasts, posted to the main thread so that background callers may use them too.
 */
public class StoveToast {

    private static final String TAG = "StoveToast";

    public static void showToast(Context context, String message) {
        final Context app = context.getApplicationContext();
        final String text = message;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(app, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void showToast(Context context, int resId) {
        showToast(context, context.getString(resId));
    }

    /**
     * An API result for developers: always logged, shown as a toast only while the online setting
     * turns logging on.
     */
    public static void showDevToast(Context context, String api, int returnCode, String returnMessage) {
        String text = "[" + api + "] " + returnCode + " : " + returnMessage;
        StoveLogger.d(TAG, text);
        if (OnlineSetting.getInstance().isLogging()) {
            showToast(context, text);
        }
    }
}
