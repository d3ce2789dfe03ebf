package com.fenvozo.stovesdkcore.utils;

import android.content.Context;
import android.util.Log;

import com.fenvozo.stovesdkcore.data.StoveShare;

/**
 * Saves the crash (thread and stack trace) through StoveShare, where the next successful
 * initialize clears it, then hands the exception to the handler that was installed before.
 */
public class StoveUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "StoveUncaughtExceptionHandler";

    private final Context mContext;
    private final Thread.UncaughtExceptionHandler mPrevious;

    public StoveUncaughtExceptionHandler(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mPrevious = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            String info = "thread : " + thread.getName() + "\n" + Log.getStackTraceString(ex);
            StoveLogger.e(TAG, info);
            StoveShare.setUncaughtInfo(mContext, info);
        } catch (Throwable t) {
            // Saving must not hide the original crash.
        }
        if (mPrevious != null) {
            mPrevious.uncaughtException(thread, ex);
        }
    }
}
