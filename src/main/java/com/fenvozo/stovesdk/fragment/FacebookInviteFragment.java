/*
 * Shows one Facebook dialog as soon as the fragment is created, then reports how it ended through
 * StoveNotifier, tagged with the caller's request id. onCreate reads the request id and a JSON
 * payload from the host activity's intent and fills the link, image and message fields. It then
 * picks and shows the dialog. The dialog's outcome comes back through onActivityResult, which
 * hands it to the shared CallbackManager, which in turn calls InviteCallback.
 */
package com.fenvozo.stovesdk.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.GameRequestDialog;
import com.fenvozo.stovesdkcore.core.StoveNotifier;
import com.fenvozo.stovesdkcore.fragment.StoveCoreFragment;
import com.fenvozo.stovesdkcore.models.BaseResult;
import com.fenvozo.stovesdkcore.utils.StoveLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Invites the player's Facebook friends: with an app link, the app invite dialog (link and preview
 * image); without one, a game request carrying the message. The dialog's end goes to the game
 * and the screen closes.
 */
public class FacebookInviteFragment extends StoveCoreFragment {
    private static final String TAG = FacebookInviteFragment.class.getName();
    /**
     * Holds the dialog callbacks registered in onCreate; they fire only after onActivityResult
     * passes the result to this manager.
     */
    private final CallbackManager mCallbackManager = CallbackManager.Factory.create();

    private String requestId;
    private String appLink;
    private String imageLink;
    private String inviteMessage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        StoveLogger.i(TAG, "onCreate()");
        super.onCreate(savedInstanceState);

        Intent intent = getActivity().getIntent();

        if (intent == null){
            getActivity().finish();
        } else {
            requestId = intent.getStringExtra("stove_requestid");

            String jsonMessage = intent.getStringExtra("stove_message");

            try {
                JSONObject json = new JSONObject(jsonMessage);
                // optString returns an empty string for a missing key, so a payload without an app
                // link falls to the game request branch. If parsing throws, all three fields stay
                // null, which has the same effect.
                appLink = json.optString("facebook_applink_key");
                imageLink = json.optString("facebook_previewimage_key");
                inviteMessage = json.optString("message", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        Context context = getActivity().getApplicationContext();
        String strAppName = getApplicationName(context);

        // A message of fewer than two characters after trimming is replaced by the app label; for
        // example " a " trims to "a", length 1, and becomes the app name.
        if (inviteMessage == null || inviteMessage.trim().length() < 2){
            inviteMessage = strAppName;
        }

        if (!TextUtils.isEmpty(appLink)) {
            AppInviteDialog dialog = new AppInviteDialog(getActivity());
            dialog.registerCallback(mCallbackManager, new InviteCallback<AppInviteDialog.Result>());
            dialog.show(new AppInviteContent.Builder().setApplinkUrl(appLink).setPreviewImageUrl(imageLink).build());
        } else {
            GameRequestDialog dialog = new GameRequestDialog(getActivity());
            dialog.registerCallback(mCallbackManager, new InviteCallback<GameRequestDialog.Result>());
            dialog.show(new GameRequestContent.Builder().setMessage(inviteMessage).build());
        }
    }

    /** A sent invite reports 0, any other end -1; then the screen closes. */
    private class InviteCallback<RESULT> implements FacebookCallback<RESULT> {
        @Override
        public void onSuccess(RESULT result) {
            StoveNotifier.notifyBaseModel(new BaseResult(24, requestId, 0, "Success"));
            finish();
        }

        @Override
        public void onCancel() {
            StoveNotifier.notifyBaseModel(new BaseResult(24, requestId, -1, "Fail"));
            finish();
        }

        @Override
        public void onError(FacebookException error) {
            // An error is reported exactly like a cancel, with code -1 and "Fail"; the exception's
            // details are not passed on.
            onCancel();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forward the registered InviteCallback would never receive the dialog
        // result.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    private String getApplicationName(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        int stringId = applicationInfo.labelRes;

        String strAppName = "";
        try{
            // A labelRes of 0 means the label is a literal string. If that is also null, toString
            // throws, the exception is swallowed and an empty name is returned.
            strAppName = stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId);
        } catch (Exception ignored){}

        return strAppName;
    }
}
