/*
 * Adds e-mail sign-up and the guest-to-member account link to the login presenter. requestRegister
 * posts a join and, when the e-mail is already taken, offers a login instead. saveTransferInfo
 * fills the StoveTransfer singleton that transferBody later reads, so it has to run before
 * requestTransferCheck or requestTransfer. The check links at once, opens the data chooser, or
 * fails through transferFail; requestTransfer saves the new login, clears the stored link token,
 * notifies the game and closes the activity. Both link calls go through post, which owns the
 * progress bar and turns network errors into code 39001.
 */
package com.fenvozo.stovesdkcore.presenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.reflect.TypeToken;
import com.fenvozo.stovesdk.R;
import com.fenvozo.stovesdk.fragment.ConnectOverwriteFragment;
import com.fenvozo.stovesdkcore.StoveCode;
import com.fenvozo.stovesdkcore.StoveURL;
import com.fenvozo.stovesdkcore.core.StoveNotifier;
import com.fenvozo.stovesdkcore.data.StoveTransfer;
import com.fenvozo.stovesdkcore.models.AccountInfo;
import com.fenvozo.stovesdkcore.models.BaseResult;
import com.fenvozo.stovesdkcore.models.CharacterInfoList;
import com.fenvozo.stovesdkcore.models.JoinResult;
import com.fenvozo.stovesdkcore.models.LoginInfo;
import com.fenvozo.stovesdkcore.models.LoginModel;
import com.fenvozo.stovesdkcore.models.LoginResult;
import com.fenvozo.stovesdkcore.utils.S;
import com.fenvozo.stovesdkcore.utils.StoveGson;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveProgress;
import com.fenvozo.stovesdkcore.utils.StoveUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * LoginPresenter plus joining with an e-mail account and the account transfer: the logged-in guest
 * is linked to a member account (kept in StoveTransfer). When both hold game data the user picks
 * which data stays on ConnectOverwriteFragment.
 */
public class RegisterPresenter extends LoginPresenter {
    private static final String TAG = RegisterPresenter.class.getSimpleName();
    // LoginPresenter.destroy() cancels requests by this tag
    private static final String QUEUE_TAG = LoginPresenter.class.getSimpleName();

    public RegisterPresenter(Activity activity) {
        super(activity);
    }

    /**
     * Joins with e-mail and password. In transfer mode regist_flag is 1, and processLogin hands the
     * new account to the transfer check.
     */
    public void requestRegister(final String email, final String passwd, List<Bundle> terms) {
        // The e-mail is passed in three positions, a null mAge becomes an empty string, and
        // isTransfer is sent as 1 or 0; only this listener handles the answer.
        requestJoin(email, passwd, 1, email, email, mAge == null ? "" : mAge, isTransfer ? 1 : 0, "N", terms, mFbAccList,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Hidden before branching, so neither the dialog path nor the login path
                        // leaves it on screen.
                        StoveProgress.destroyProgressBar();
                        // Only the member-id-already-exists code gets the dialog; every other
                        // code, success or error, is parsed and left to processLogin.
                        if (response.optInt("return_code") == StoveCode.Server.AUTH_ALREADY_EXIST_MEMBERID) {
                            new AlertDialog.Builder(mContext)
                                    .setMessage(R.string.register_alert_error_emailexist)
                                    .setCancelable(false)
                                    .setPositiveButton(R.string.register_alert_error_emailexist_button_login, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Retries as a login with the same credentials and
                                            // transfer flag, reusing mRequestId so the game gets
                                            // the answer under its original request.
                                            requestLogin(mRequestId, email, passwd, 1, isTransfer ? 1 : 0, mFbAccList);
                                        }
                                    })
                                    .setNegativeButton(R.string.register_alert_error_emailexist_button_anotheremail, null)
                                    .show();
                        } else {
                            // Parsed as JoinResult so processLogin, which tests subclasses before
                            // LoginResult, handles it as a join.
                            processLogin(mContext, StoveGson.gson.fromJson(response.toString(), JoinResult.class));
                        }
                    }
                });
    }

    /** Keeps the member account the current guest is to be linked to. */
    public void saveTransferInfo(AccountInfo accountInfo, ArrayList<CharacterInfoList> characterInfoList, String accessToken) {
        // Sets all three values together so a later transferBody reads one consistent target.
        StoveTransfer transfer = StoveTransfer.getInstance();
        transfer.setAccountInfo(accountInfo);
        transfer.setCharacterInfoList(characterInfoList);
        transfer.setAccessToken(accessToken);
    }

    /** The same from a join or login answer (account_info, character_info_list, access_token). */
    public void saveTransferInfo(JSONObject response) {
        // String.valueOf turns a missing object into the text "null", which Gson parses to null
        // instead of throwing, so a missing account_info just stores null.
        AccountInfo accountInfo = StoveGson.gson.fromJson(String.valueOf(response.optJSONObject("account_info")), AccountInfo.class);
        // The same "null" path applies when character_info_list is absent.
        ArrayList<CharacterInfoList> characters = StoveGson.gson.fromJson(
                String.valueOf(response.optJSONArray("character_info_list")),
                new TypeToken<ArrayList<CharacterInfoList>>() {}.getType());
        // optString gives an empty string, not null, when access_token is absent.
        saveTransferInfo(accountInfo, characters, response.optString("access_token"));
    }

    /**
     * Asks the server whether the link can go ahead. 0 links at once; 13004 (the member account
     * already has game data) lets the user choose which data stays.
     */
    public void requestTransferCheck() {
        // transferBody reads StoveTransfer, so without an earlier saveTransferInfo the body
        // carries link_member_no -1.
        post(StoveURL.STOVE_SERVER_API_MEMBER_LINK_ACCOUNT_CHECK, transferBody(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // optInt yields 0 when return_code is missing, which this check takes as success.
                int code = response.optInt("return_code");
                if (code == 0) {
                    // No conflict, so the link goes ahead at once with keepCurrent true
                    // (overwrite_yn Y).
                    requestTransfer(true);
                } else if (code == StoveCode.Server.EXIST_GAME_PLAY_INFO && mContext instanceof FragmentActivity) {
                    // Stays null when the answer has no character_info_list, and the fragment is
                    // handed null.
                    ArrayList<CharacterInfoList> current = null;
                    if (response.optJSONArray("character_info_list") != null) {
                        current = StoveGson.gson.fromJson(response.optJSONArray("character_info_list").toString(),
                                new TypeToken<ArrayList<CharacterInfoList>>() {
                                }.getType());
                    }
                    // replace plus addToBackStack lets the back button return to the previous
                    // screen instead of closing it.
                    ConnectOverwriteFragment fragment = new ConnectOverwriteFragment();
                    fragment.setTransferInfo(RegisterPresenter.this, current, isLoginModule, mRequestId);
                    ((FragmentActivity) mContext).getSupportFragmentManager().beginTransaction()
                            .replace(R.id.stove_container, fragment)
                            .addToBackStack(ConnectOverwriteFragment.class.getName()).commit();
                } else {
                    // Reached for every other code, and also for the conflict code when mContext
                    // is not a FragmentActivity, since the chooser needs its fragment manager.
                    transferFail(code, response.optString("return_message"));
                }
            }
        });
    }

    /**
     * Links the guest to the member account and logs in as that account. keepCurrent: the guest's
     * game data replaces the member's ("overwrite_yn" Y); otherwise the member's data stays.
     */
    public void requestTransfer(boolean keepCurrent) {
        // Starts from the same link_member_no and link_access_token body the check used.
        JSONObject body = transferBody();
        try {
            // A JSONException here is only logged, and the request still goes out without the
            // flag.
            body.put("overwrite_yn", keepCurrent ? "Y" : "N");
        } catch (JSONException e) {
            StoveLogger.e(TAG, "", e);
        }
        post(StoveURL.STOVE_SERVER_API_MEMBER_LINK_ACCOUNT, body, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                LoginResult result = StoveGson.gson.fromJson(response.toString(), LoginResult.class);
                // A zero code without account_info is also treated as failure, since the next step
                // dereferences it for the refresh token.
                if (result.getReturn_code() != 0 || result.getAccount_info() == null) {
                    transferFail(result.getReturn_code(), result.getReturn_message());
                    return;
                }
                // The refresh token comes from account_info, not from the top level of the answer.
                LoginInfo info = saveLoginInfo(result.getAccount_info(), result.getCharacter_info_list(), result.getExpires_in(),
                        result.getAccess_token(), result.getAccount_info().getRefresh_token());
                // Only the link token is cleared, so a later transferBody cannot reuse it; the
                // stored account info and characters remain.
                StoveTransfer.getInstance().setAccessToken(null);
                // As the login module the game gets api 36 with the full login info; otherwise
                // only the context, request id, code and message are passed.
                if (isLoginModule) {
                    StoveNotifier.notifyLogin(new LoginModel(36, mRequestId, 0, "Success", info));
                } else {
                    StoveNotifier.notifyLogin(mContext, mRequestId, 0, "Success");
                }
                if (mContext instanceof Activity) {
                    ((Activity) mContext).finish();
                }
            }
        });
    }

    /**
     * Reads the singleton on every call; with no stored account link_member_no is -1, and a null
     * token leaves link_access_token out, since org.json put with null removes the key.
     */
    private JSONObject transferBody() {
        JSONObject body = new JSONObject();
        AccountInfo target = StoveTransfer.getInstance().getAccountInfo();
        try {
            body.put("link_member_no", target == null ? -1 : target.getMember_no());
            body.put("link_access_token", StoveTransfer.getInstance().getAccessToken());
        } catch (JSONException e) {
            StoveLogger.e(TAG, "", e);
        }
        return body;
    }

    /** As the login module the failure goes back under api 36 and the screen closes; else an alert. */
    private void transferFail(int code, String message) {
        if (isLoginModule) {
            StoveNotifier.notifyBaseModel(new BaseResult(36, mRequestId, code, message));
            if (mContext instanceof Activity) {
                ((Activity) mContext).finish();
            }
        } else {
            // An empty title and no code are shown, and the screen stays open so the user can
            // retry.
            StoveUtils.showAlert(mContext, "", message);
        }
    }

    /**
     * Wraps the caller's listener so the progress bar is closed before it runs, and sends any
     * network error to transferFail instead of the caller.
     */
    private void post(String url, JSONObject body, final Response.Listener<JSONObject> listener) {
        JsonObjectRequest request = StoveUtils.newStoveRequest(mContext, Request.Method.POST, url, body,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        StoveProgress.destroyProgressBar();
                        listener.onResponse(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        StoveProgress.destroyProgressBar();
                        StoveLogger.e(TAG, "transfer request error", error);
                        // The same code goes out in both modes; only the text differs, fixed
                        // English for the game and a localized string for the alert.
                        transferFail(39001, isLoginModule ? "Network Error" : S.getString(mContext, "common_ui_label_networkcontents"));
                    }
                });
        // newStoveRequest can return null; then nothing is sent, no progress bar appears and
        // neither listener runs.
        if (request != null) {
            // Created only after the request exists, so a bar is never shown for a request that
            // was not sent.
            StoveProgress.createProgressBar(mContext, false);
            request.setTag(QUEUE_TAG);
            mQueue.add(request);
        }
    }
}
