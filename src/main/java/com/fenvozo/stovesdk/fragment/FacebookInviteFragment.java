package com.fenvozo.stovesdk.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;

import com.fenvozo.stovesdkcore.fragment.StoveCoreFragment;
import com.fenvozo.stovesdkcore.utils.StoveLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookInviteFragment extends StoveCoreFragment {
    private static final String TAG = FacebookInviteFragment.class.getName();

    private String requestId;
    private String appLink;
    private String imageLink;
    private String inviteMessage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        StoveLogger.i(TAG, "onCreate()");
        super.onCreate(savedInstanceState);

        Intent intent = getActivity().getIntent();

        // With no launch intent the activity is finished, but the rest of the method still runs,
        // leaving requestId, appLink and imageLink null.
        if (intent == null){
            getActivity().finish();
        } else {
            requestId = intent.getStringExtra("stove_requestid");

            String jsonMessage = intent.getStringExtra("stove_message");

            try {
                JSONObject json = new JSONObject(jsonMessage);
                appLink = json.optString("facebook_applink_key");
                imageLink = json.optString("facebook_previewimage_key");
                // A missing "message" key yields "" here and is then replaced by the application
                // name.
                inviteMessage = json.optString("message", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        Context context = getActivity().getApplicationContext();
        String strAppName = getApplicationName(context);

        // A message with fewer than two non-blank characters is treated as empty; for example, " a
        // " trims to length 1 and becomes the app name.
        if (inviteMessage == null || inviteMessage.trim().length() < 2){
            inviteMessage = strAppName;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Uses the non-localized label when labelRes is 0. Otherwise it resolves the string resource.
     * Any exception yields "".
     */
    private String getApplicationName(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        int stringId = applicationInfo.labelRes;

        String strAppName = "";
        try{
            strAppName = stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId);
        } catch (Exception ignored){}

        return strAppName;
    }
}
