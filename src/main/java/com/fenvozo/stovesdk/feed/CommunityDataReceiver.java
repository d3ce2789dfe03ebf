/*
 * Listens for broadcasts with the MESSAGE_FROM_WEB action and saves their message text through
 * StoveShare.storeWebMessage; any other action, a missing extras bundle or an empty message is
 * ignored.
 */
package com.fenvozo.stovesdk.feed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.fenvozo.stovesdkcore.data.StoveShare;
import com.fenvozo.stovesdkcore.utils.StoveLogger;

public class CommunityDataReceiver extends BroadcastReceiver {
    public static final String TAG = CommunityDataReceiver.class.getSimpleName();
    public static final String MESSAGE_FROM_WEB = "com.fenvozo.community.message_from_web";
    public static final String KEY_COMMUNITY_MESSAGE = "key_community_message";

    @Override
    public void onReceive(Context context, Intent intent) {
        StoveLogger.d(TAG, "on receive");
        if (intent != null) {
            String action = intent.getAction();
            // The action is compared ignoring case, so a differently cased action string still
            // matches.
            if (action != null && action.equalsIgnoreCase(MESSAGE_FROM_WEB)) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    String message = bundle.getString(KEY_COMMUNITY_MESSAGE);
                    // isEmpty covers both a missing key (null) and an empty string, so only real
                    // text is stored.
                    if (!TextUtils.isEmpty(message)) {
                        StoveLogger.d(TAG, "store : " + message);
                        StoveShare.storeWebMessage(context, message);
                    }
                }
            }
        }
    }
}
