/*
 * Stand-in for the Facebook SDK's callback manager (com.facebook.CallbackManager): the activity
 * result of a login or dialog that FacebookActivity answered is handed to it, and it passes the
 * result to what was registered for that request code.
 */
package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new Impl();
        }
    }

    /** What a login or dialog registers: it turns the activity result into its callback's call. */
    interface Handler {
        void onActivityResult(int resultCode, Intent data);
    }

    final class Impl implements CallbackManager {
        private final Map<Integer, Handler> handlers = new HashMap<Integer, Handler>();

        public void register(int requestCode, Handler handler) {
            handlers.put(requestCode, handler);
        }

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            Handler handler = handlers.get(requestCode);
            if (handler != null) {
                handler.onActivityResult(resultCode, data);
            }
            return handler != null;
        }
    }
}
