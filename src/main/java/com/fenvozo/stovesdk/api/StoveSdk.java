/*
 * Gives callers one lazily created StoveSdk, built on StoveCore, through double-checked locking in
 * getInstance.
 */
package com.fenvozo.stovesdk.api;

import com.fenvozo.stovesdkcore.core.StoveCore;
import com.fenvozo.stovesdkcore.utils.StoveLogger;

public class StoveSdk extends StoveCore {

    public static final String TAG = "StoveSdk";
    /**
     * Volatile lets a thread that skips the lock still see a fully constructed instance.
     */
    public static volatile StoveSdk stoveSdk = null;

    /**
     * 获取单例对象
     *
     * @return StoveSdk
     */
    public static StoveSdk getInstance() {
        StoveLogger.d(TAG, "getInstance()");

        if (stoveSdk == null) {
            synchronized (StoveSdk.class) {
                // A second check under the lock stops two racing threads from each creating an
                // instance.
                if (stoveSdk == null) {
                    stoveSdk = new StoveSdk();
                }
            }
        }
        return stoveSdk;
    }
}
