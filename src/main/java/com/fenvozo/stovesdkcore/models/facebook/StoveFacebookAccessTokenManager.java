/*
 * Lazily creates one shared StoveFacebookAccessTokenManager on first request and returns it from
 * then on; the class keeps no other state.
 */
package com.fenvozo.stovesdkcore.models.facebook;

public class StoveFacebookAccessTokenManager {
    private static StoveFacebookAccessTokenManager instance;

    public static synchronized StoveFacebookAccessTokenManager getInstance() {
        if (instance == null) {
            synchronized (StoveFacebookAccessTokenManager.class) {
                if (instance == null) {
                    instance = new StoveFacebookAccessTokenManager();
                }
            }
        }
        return instance;
    }
}
