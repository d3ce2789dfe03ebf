/*
 * All work starts in onCreate. The options are parsed into a Graph parameter bundle and a progress
 * bar is shown. The friends query then runs right away with the current access token, or after a
 * Facebook login requesting "user_friends" whose result comes back through onActivityResult to the
 * CallbackManager. Each outcome, success, cancel, login error or Graph error, goes through answer,
 * which hides the progress bar, notifies the game and closes the screen.
 */
package com.fenvozo.stovesdk.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.fenvozo.stovesdkcore.core.StoveNotifier;
import com.fenvozo.stovesdkcore.fragment.StoveCoreFragment;
import com.fenvozo.stovesdkcore.models.BaseResult;
import com.fenvozo.stovesdkcore.models.facebook.FBFriendListResult;
import com.fenvozo.stovesdkcore.models.facebook.FBFriendsResult;
import com.fenvozo.stovesdkcore.utils.StoveGson;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveProgress;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads friend-list paging options from the host intent's JSON "stove_message", builds the
 * request parameters and asks the Graph for that page of the player's Facebook friends (signing in
 * to Facebook first when no session is held). The page, or why there is none, goes to the game
 * and the screen closes.
 */
public class FacebookFriendListFragment extends StoveCoreFragment {

    private static final String TAG = FacebookFriendListFragment.class.getName();
    private static final String DEFAULT_FRIENDS_FIELDS = "id,name,picture";
    private String fields;
    private String after;
    /**
     * Page size used when the message omits "limit" or cannot be parsed.
     */
    private int limit = 25;
    private String requestId;
    private FBFriendListResult fbFriendListResult;
    private Bundle parameters;

    private FBFriendsResult result;
    private CallbackManager mCallbackManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        StoveLogger.i(TAG, "onCreate()");
        super.onCreate(savedInstanceState);

        // With no activity, nothing is requested and no result is sent.
        if(getActivity() == null) 
            return;

        Intent intent = null;
        if(getActivity() != null) {
            intent = getActivity().getIntent();
        }

        if(intent != null) {
            requestId = intent.getStringExtra("stove_requestid");
            String message = intent.getStringExtra("stove_message");

            try {
                JSONObject jsonObject = new JSONObject(message);
                // optString gives an empty string for a missing key, so an absent "fields" falls
                // back to the default below, and an absent "nextpath" adds no "after" cursor.
                fields = jsonObject.optString("fields");
                after = jsonObject.optString("nextpath");
                limit = jsonObject.optInt("limit", 25);

            } catch (JSONException e) {
                e.printStackTrace();
                // On a parse failure only the fields are reset; "after" stays null and the limit
                // stays 25.
                fields = DEFAULT_FRIENDS_FIELDS;
            }
        } else {
            this.fields = DEFAULT_FRIENDS_FIELDS;
        }

        // Blank or whitespace-only values, such as "  ", are also replaced by "id,name,picture".
        if (this.fields == null || TextUtils.isEmpty(fields.trim())) {
            fields = DEFAULT_FRIENDS_FIELDS;
        }

        // Starts with code 0 and an empty message; it is filled and sent only when the Graph call
        // succeeds.
        fbFriendListResult = new FBFriendListResult(requestId, 0, "");

        parameters = new Bundle();
        parameters.putString("fields", fields);
        parameters.putInt("limit", limit);
        // Without a non-blank cursor, the Graph returns the first page.
        if(after != null && !TextUtils.isEmpty(after.trim())) {
            parameters.putString("after", after);
        }

        if (getActivity() != null && !getActivity().isFinishing()) {
            StoveProgress.createProgressBar(getActivity(), false);
        }

        // An existing session skips the login step entirely.
        if (AccessToken.getCurrentAccessToken() != null) {
            requestFriends(AccessToken.getCurrentAccessToken());
        } else {
            mCallbackManager = CallbackManager.Factory.create();
            LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    requestFriends(loginResult.getAccessToken());
                }

                @Override
                public void onCancel() {
                    // A cancelled login is reported with code 39003 and the request id, so the
                    // game can tell it apart from errors.
                    answer(new BaseResult(23, requestId, 39003, "User canceled"));
                }

                @Override
                public void onError(FacebookException error) {
                    answer(new BaseResult(23, requestId, -1, error.getMessage()));
                }
            });
            LoginManager.getInstance().logInWithReadPermissions(getActivity(), Arrays.asList("user_friends"));
        }
    }

    private void requestFriends(AccessToken accessToken) {
        new GraphRequest(accessToken, "me/friends", parameters, HttpMethod.GET, new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                if (response.getError() != null) {
                    answer(new BaseResult(23, requestId, response.getError().getErrorCode(), response.getError().getErrorMessage()));
                } else {
                    // The raw Graph JSON is mapped by Gson onto FBFriendsResult and attached to
                    // the prepared result.
                    result = StoveGson.gson.fromJson(response.getJSONObject().toString(), FBFriendsResult.class);
                    fbFriendListResult.setFriends(result);
                    answer(fbFriendListResult);
                }
            }
        }).executeAsync();
    }

    /**
     * The progress bar is removed before the game is notified, and the screen is closed last.
     */
    private void answer(BaseResult answer) {
        StoveProgress.destroyProgressBar();
        StoveNotifier.notifyBaseModel(answer);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The manager exists only when a login was started, so results for other requests are not
        // passed to it.
        if (mCallbackManager != null) {
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }
}
