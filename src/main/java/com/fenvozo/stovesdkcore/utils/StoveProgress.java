package com.fenvozo.stovesdkcore.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * The one progress dialog the SDK shows while a request runs.
 */
public class StoveProgress {

    private static ProgressDialog progress;

    /** Replaces any dialog already shown. Only an Activity can show one. */
    public static void createProgressBar(Context context, boolean cancelable) {
        destroyProgressBar();
        if (!(context instanceof Activity)) {
            return;
        }
        progress = new ProgressDialog(context);
        progress.setCancelable(cancelable);
        progress.setCanceledOnTouchOutside(false);
        progress.show();
    }

    public static void destroyProgressBar() {
        if (progress != null) {
            if (progress.isShowing()) {
                progress.dismiss();
            }
            progress = null;
        }
    }
}
