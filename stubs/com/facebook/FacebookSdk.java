/*
 * Stand-in for the Facebook SDK's set-up (com.facebook.FacebookSdk): it keeps the application
 * context for the other stand-in classes. No Facebook service is reached.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static Context applicationContext;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }
}
