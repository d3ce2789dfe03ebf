/*
 * Hosts the SDK's screens in one activity. onCreate reads an integer UI number from the launching
 * intent, and layoutInit maps that number to a fragment placed in the stove_container frame. Some
 * numbers instead open a dialog, start a share, or report a result at once and finish the
 * activity. Fragments then send action strings to onReceive, which swaps the container's fragment
 * or opens a dialog. Results reach the caller through StoveNotifier, keyed by the requestId field
 * that each branch reads from the intent. Lifecycle methods switch HeartbeatService on and off
 * while a member is signed in, and onDestroy reports some closed launch UIs and stops the request
 * queue.
 */
package com.fenvozo.stovesdk.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.fenvozo.stovesdk.R;
import com.fenvozo.stovesdk.api.StoveSdk;
import com.fenvozo.stovesdk.fragment.AccountFragment;
import com.fenvozo.stovesdk.fragment.BanFragment;
import com.fenvozo.stovesdk.fragment.ChangePasswdFragment;
import com.fenvozo.stovesdk.fragment.ConnectOverwriteFragment;
import com.fenvozo.stovesdk.fragment.CrossPromotionFragment;
import com.fenvozo.stovesdk.fragment.EasyLoginFragment;
import com.fenvozo.stovesdk.fragment.FacebookFriendListFragment;
import com.fenvozo.stovesdk.fragment.FacebookInviteFragment;
import com.fenvozo.stovesdk.fragment.JoinFragment;
import com.fenvozo.stovesdk.fragment.LoadAccountFragment;
import com.fenvozo.stovesdk.fragment.LoadAccountLoginByEmailFragment;
import com.fenvozo.stovesdk.fragment.LoginFragment;
import com.fenvozo.stovesdk.fragment.LoginModuleFragment;
import com.fenvozo.stovesdk.fragment.NoticeFragment;
import com.fenvozo.stovesdk.fragment.OfferWallFragment;
import com.fenvozo.stovesdk.fragment.PopupNoticeFragment;
import com.fenvozo.stovesdk.fragment.ResetPasswordFragment;
import com.fenvozo.stovesdk.fragment.SettingFragment;
import com.fenvozo.stovesdk.fragment.StartFragment;
import com.fenvozo.stovesdk.fragment.StoveLoginFragment;
import com.fenvozo.stovesdk.fragment.UpdateFragment;
import com.fenvozo.stovesdk.fragment.UserAgreeNewFragment;
import com.fenvozo.stovesdk.fragment.WebViewFragment;
import com.fenvozo.stovesdkcore.StoveURL;
import com.fenvozo.stovesdkcore.core.StoveNotifier;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.data.StoveLoginInfoManager;
import com.fenvozo.stovesdkcore.data.StoveShare;
import com.fenvozo.stovesdkcore.fragment.GoogleIabFragment;
import com.fenvozo.stovesdkcore.fragment.MyCardIabFragment;
import com.fenvozo.stovesdkcore.fragment.StoveCoreFragment;
import com.fenvozo.stovesdkcore.models.AccountInfo;
import com.fenvozo.stovesdkcore.models.BaseResult;
import com.fenvozo.stovesdkcore.models.LaunchUIModel;
import com.fenvozo.stovesdkcore.models.LoginInfo;
import com.fenvozo.stovesdkcore.models.LoginModel;
import com.fenvozo.stovesdkcore.models.NoticeInfo;
import com.fenvozo.stovesdkcore.models.UpdateInfo;
import com.fenvozo.stovesdkcore.models.online.OnlineSetting;
import com.fenvozo.stovesdkcore.presenter.LoginPresenter;
import com.fenvozo.stovesdkcore.service.HeartbeatService;
import com.fenvozo.stovesdkcore.utils.JSONUtil;
import com.fenvozo.stovesdkcore.utils.S;
import com.fenvozo.stovesdkcore.utils.StoveGson;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveProgress;
import com.fenvozo.stovesdkcore.utils.StoveToast;
import com.fenvozo.stovesdkcore.utils.StoveUtils;
import com.google.android.gms.plus.PlusShare;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class StoveActivity extends FragmentActivity implements StoveCoreFragment.onFragmentEventListener {
    /**
     * Also serves as the Volley request tag, so onDestroy can cancel exactly the requests this
     * activity queued.
     */
    private final String TAG = "StoveActivity";
    /**
     * Created at the end of onCreate, after layoutInit has run. Its only user is the push dialog's
     * click handler, which runs after a button tap, so the queue exists by then.
     */
    private RequestQueue mQueue;

    /**
     * Set by most layoutInit branches, by selectLaunchUIFragment and sometimes by onReceive
     * callers. Later callbacks (share results, the push dialog, permission results, notifyLogin)
     * reuse it. It stays null when no branch sets it.
     */
    private String requestId;
    /**
     * The intent's "StoveUI_Number" value, which defaults to 0 (the start screen). onDestroy
     * checks it against 13 to decide whether a launch UI closed.
     */
    private int uiNum;
    /**
     * The sub-screen chosen inside launch UI 13. It comes from the message's "ui_num", or is 8 or
     * 9 for popup notices. Branches that report a refusal themselves reset it to 0 so that
     * onDestroy sends no second "Closed UI" report.
     */
    private int launchUiNum = 0;

    /**
     * Created in onCreate before layoutInit, because the dialog callbacks built in layoutInit
     * capture it to sign in again. It is destroyed in onDestroy.
     */
    private LoginPresenter mPresenter;
    /** Hands the Facebook share dialog's result to its callback. */
    private CallbackManager mCallbackManager;

    /**
     * Request code for the Google+ share started in layoutInit branch 200; onActivityResult
     * matches it to report the share result.
     */
    public static final int REQUEST_PLUS_SHARE = 100;
    /**
     * Request code handed to StoveSdk.checkPermission in branch 98. onRequestPermissionsResult
     * handles this code itself and passes every other code to the current fragment.
     */
    public static final int REQUEST_PERMISSION_CHECK = 2;
    /**
     * Static, so it keeps its value from one activity instance to the next. Only branch 98 sets
     * it, from the message's "disable_dialog" (default false), and the permission result handler
     * reads it.
     */
    private static boolean isPermissionDisableDialog = false;

    /**
     * Builds the activity: no transition animation, an orientation from the online setting, the
     * container layout, the presenter, and the first screen chosen by the intent's UI number.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StoveLogger.d(TAG, "open stove activity");
        // onPause also turns the transition off, so the activity neither opens nor closes with an
        // animation.
        overridePendingTransition(0, 0);
        // Applied before super.onCreate, so the first layout already uses the orientation picked
        // by getOrientation.
        setRequestedOrientation(getOrientation());
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_stove);

        final FrameLayout flBackground = (FrameLayout) findViewById(R.id.stove_container);
        // The background frame takes clicks so that a tap on empty space hides the soft keyboard
        // that a form fragment may have opened.
        flBackground.setClickable(true);
        flBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StoveUtils.hideKeyboard(StoveActivity.this, v);
            }
        });

        // The presenter must exist before layoutInit runs, because branches 30 and 99 build
        // callbacks that call mPresenter.
        mPresenter = new LoginPresenter(this);
        mPresenter.setUseUI(true);

        // Without extras, layoutInit never runs, so no fragment is added and the activity stays
        // open with an empty container.
        if (getIntent().getExtras() != null) {
            uiNum = getIntent().getIntExtra("StoveUI_Number", 0);
            layoutInit(uiNum);
        }
        // Built after layoutInit. layoutInit never queues a request directly; the push dialog
        // queues one only after a button tap.
        mQueue = Volley.newRequestQueue(getApplicationContext());
    }

    /**
     * Maps the online screen-orientation setting to an ActivityInfo constant: 0 gives sensor
     * portrait, 1 gives sensor landscape, and any other value (for example 2 or -1) gives full
     * sensor rotation. It is public and static, so it can be read without an instance.
     */
    public static int getOrientation() {
        int orientation;
        if (OnlineSetting.getInstance().getScreenOrientation() == 0) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        } else if (OnlineSetting.getInstance().getScreenOrientation() == 1) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        } else {
            orientation = ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR;
        }
        return orientation;
    }

    /**
     * Asks whether the user accepts push messages, sends the answer with a PUT request, and then
     * reports a sign-in result. Every path after a reply calls notifyLogin with code 0, "Success"
     * and the current account: a zero return code, a non-zero code once OK is tapped, and a
     * network error once OK is tapped. The push answer therefore never changes the sign-in
     * outcome.
     */
    private void dialogPushAgree() {

        DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                // The dialog has only a positive and a negative button and cannot be cancelled, so
                // which is one of these two. Positive sends "1" and negative keeps "0".
                String pushAgree = "0";

                if (which == DialogInterface.BUTTON_POSITIVE) {
                    pushAgree = "1";
                }
                // The body bundle stays empty; the answer is carried in the URL that String.format
                // builds.
                Bundle param = new Bundle();
                String requestUrl = String.format(StoveURL.STOVE_SERVER_API_GAME_PUSH, pushAgree);
                JsonObjectRequest request = StoveUtils.newStoveRequest(StoveActivity.this, Request.Method.PUT,
                        requestUrl, param, new Response.Listener<JSONObject>() {
                            public void onResponse(JSONObject response) {
                                // The progress bar is created just before the request is queued,
                                // and each listener removes it first.
                                StoveProgress.destroyProgressBar();
                                // optInt gives 0 when "return_code" is missing, so a reply without
                                // the field counts as success.
                                int returnCode = response.optInt("return_code");
                                String returnMessage = response.optString("return_message");
                                if (returnCode == 0) {
                                    // on Success
                                    notifyLogin(StoveActivity.this, requestId, 0,
                                            "Success", Stove.getAccountInfo());
                                } else {
                                    // A non-zero code shows the server's message, and the sign-in
                                    // result is reported only after the user taps OK.
                                    AlertDialog.Builder builder = new AlertDialog.Builder(StoveActivity.this);
                                    builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            notifyLogin(StoveActivity.this, requestId, 0,
                                                    "Success", Stove.getAccountInfo());
                                        }
                                    });
                                    // Not cancelable, so OK is the only way out, and OK always
                                    // sends the report.
                                    builder.setCancelable(false);
                                    builder.setMessage(returnMessage);
                                    builder.show();
                                }
                            }
                        }, new Response.ErrorListener() {
                            public void onErrorResponse(VolleyError error) {
                                StoveProgress.destroyProgressBar();
                                StoveLogger.e(TAG, "Push game first active Error", error);
                                // A network failure shows a generic message, and tapping OK still
                                // reports success, as in the other paths.
                                AlertDialog.Builder builder = new AlertDialog.Builder(StoveActivity.this);
                                builder.setMessage(S.getString(StoveActivity.this, "common_ui_label_networkcontents"));
                                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        notifyLogin(StoveActivity.this, requestId, 0,
                                                "Success", Stove.getAccountInfo());
                                    }
                                });
                                builder.setCancelable(false);
                                builder.show();
                            }
                        });
                // When newStoveRequest returns null, nothing is queued and no progress bar
                // appears.
                if (request != null) {
                    StoveProgress.createProgressBar(StoveActivity.this, false);
                    // This tag matches onDestroy's cancelAll(TAG), so a reply that arrives after
                    // the activity is destroyed is not delivered.
                    request.setTag(StoveActivity.this.TAG);
                    mQueue.add(request);
                }
            }
        };

        // The prompt text is filled with the app's label, and the dialog cannot be cancelled, so
        // one of the two buttons must be tapped.
        AlertDialog.Builder pushAlert = new AlertDialog.Builder(this);
        pushAlert.setMessage(S.getString(getApplicationContext(), "login_autoguest_pushagree",
                StoveUtils.getAppLabel(getApplicationContext())));
        pushAlert.setPositiveButton(
                S.getString(getApplicationContext(), "login_autoguest_pushagree_button_yes"), click);
        pushAlert.setNegativeButton(
                S.getString(getApplicationContext(), "login_autoguest_pushagree_button_no"), click);
        pushAlert.setCancelable(false);
        pushAlert.show();

    }

    /**
     * Turns a UI number into the first screen. Most branches set fragment and break, and the end
     * of the method adds it or finishes when it is null. The null cases include unknown numbers,
     * return-notice mode in branches 6 and 7, and a missing image in branch 202. Branches 30, 98,
     * 99, 200, 201 and 301, and 202 once its file exists, run their own flow and return without
     * touching the container.
     */
    private void layoutInit(int uiNum) {
        Fragment fragment = null;
        switch (uiNum) {
            case 0:
                fragment = startScreen();
                break;
            case 1:
            // Numbers 1 and 22 share the terms screen with term type 2. "uiID" keeps which of the
            // two opened it.
            case 22:
                Bundle bundle2 = new Bundle();
                bundle2.putInt("uiID", uiNum);
                bundle2.putInt("stove_term_type", 2);

                // The message's JSON fields are copied into the arguments. A parse failure is only
                // printed, so the screen still opens with just uiID and term type.
                if(getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra("stove_message"))) {
                    try {
                        bundle2.putAll(JSONUtil.getJsonToBundle(new JSONObject(getIntent().getStringExtra("stove_message"))));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                fragment = new UserAgreeNewFragment();
                fragment.setArguments(bundle2);
                break;
            case 3:

                fragment = new LoginFragment();

                break;
            case 4:

                fragment = new JoinFragment();
                // The join screen is marked as opened from the main launch only when the intent
                // carries is_launch_ui set to true.
                if (getIntent().getBooleanExtra("is_launch_ui", false)) {
                    ((JoinFragment) fragment).setIsMainLaunch(true);
                }

                // A missing or unparsable message throws inside the try and is logged. The
                // fragment already exists, so the join screen opens without an age.
                String msg = getIntent().getStringExtra("stove_message");
                try {

                    JSONObject jsO = new JSONObject(msg);
                    String age = jsO.optString("age");

                    ((JoinFragment) fragment).setmAge(age);
                } catch (Exception e) {
                    StoveLogger.e(TAG, "", e);
                }

                break;
            case 5:

                fragment = new BanFragment();
                // The ban screen receives the whole intent extras as its arguments.
                fragment.setArguments(getIntent().getExtras());
                break;
            case 6:

                // In return-notice mode no notice screen is shown. The session ends with
                // logoutWithHeartBeat, the notice JSON goes to the caller, and fragment stays
                // null, so the activity finishes.
                if (Stove.isReturnNotice()) {
                    requestId = getIntent().getStringExtra("stove_requestid");
                    String info = getIntent().getStringExtra("stove_message");
                    NoticeInfo noticeInfo = null;
                    if (info != null) {
                        noticeInfo = StoveGson.gson.fromJson(info, NoticeInfo.class);
                    }
                    JSONObject jo = null;
                    try {
                        jo = new JSONObject(info);
                        // The heartbeat flag is read from the parsed NoticeInfo before being
                        // removed, so only the JSON handed to the caller loses the "isHeartbeat"
                        // key.
                        jo.remove("isHeartbeat");
                    } catch (Exception e) {
                        StoveLogger.e(TAG, "", e);
                    }

                    // A heartbeat notice is reported with id 2 and code 0. Any other notice goes
                    // out under the login API id with code 39004. Both paths sign out the same
                    // way.
                    if (noticeInfo.isHeartbeat()) {

                        Stove.logoutWithHeartBeat(this);

                        StoveNotifier.notifyCustom(requestId, 2,
                                0, "Check Notice",
                                "notice_info", jo);
                    } else {
                        Stove.logoutWithHeartBeat(this);

                        StoveNotifier.notifyCustom(requestId, Stove.getLoginAPIId(),
                                39004, "Check Notice",
                                "notice_info", jo);
                    }
                } else {
                    // Outside return-notice mode the notice screen opens with no arguments.
                    fragment = new NoticeFragment();
                }
                break;
            case 7:
                // This branch follows the notice branch above, with three outcomes instead of two.
                if (Stove.isReturnNotice()) {
                    requestId = getIntent().getStringExtra("stove_requestid");
                    String info = getIntent().getStringExtra("stove_message");
                    UpdateInfo updateInfo = null;
                    if (info != null) {
                        updateInfo = StoveGson.gson.fromJson(info, UpdateInfo.class);
                    }
                    JSONObject jo = null;
                    try {
                        jo = new JSONObject(info);
                        jo.remove("isHeartbeat");
                    } catch (Exception e) {
                        StoveLogger.e(TAG, "", e);
                    }

                    // Heartbeat updates are reported with id 32 and code 0, and fragment stays
                    // null, so the activity finishes.
                    if (updateInfo.isHeartbeat()) {
                        Stove.logoutWithHeartBeat(this);

                        StoveNotifier.notifyCustom(requestId, 32,
                                0, "Check Notice",
                                "update_info", jo);
                    } else {
                        // Only update_code 1 keeps the activity open. The update info is stored in
                        // Stove and the update screen is shown. Any other code signs out and
                        // reports 39004 under the login API id, and the activity finishes.
                        if (updateInfo.getUpdate_code() == 1) {
                            Stove.setUpdateInfo(updateInfo);
                            fragment = new UpdateFragment();
                        } else {
                            Stove.logoutWithHeartBeat(this);
                            StoveNotifier.notifyCustom(requestId, Stove.getLoginAPIId(),
                                    39004, "Check Notice",
                                    "update_info", jo);
                        }
                    }

                } else {
                    // Outside return-notice mode the update screen opens without update info being
                    // set here.
                    fragment = new UpdateFragment();
                }
                break;

            case 9:
                fragment = new GoogleIabFragment();
            break;

            case 12:
                fragment = new MyCardIabFragment();
                break;

            case 13:
                // Launch UI 13 picks its sub-screen from the message. A null result, for an
                // invalid, refused or unparsable request, makes the code below finish the
                // activity.
                fragment = selectLaunchUIFragment();
                break;

            case 14:
                fragment = new SettingFragment();
                break;

            case 16:
                fragment = new ResetPasswordFragment();
                break;

            // Numbers 20 and 21 open the terms screen with term type 1 and no message data, unlike
            // 1 and 22.
            case 20:
            case 21:
                Bundle param = new Bundle();
                param.putInt("uiID", uiNum);
                param.putInt("stove_term_type", 1);
                fragment = new UserAgreeNewFragment();
                fragment.setArguments(param);
                break;
            // The start screen gets a flag that makes it open account entry, plus the raw message
            // when the intent has one.
            case 23:
                fragment = new StartFragment();
                Bundle bundle10 = new Bundle();
                bundle10.putBoolean("com.fenvozo.action.LOGIN_INPUT_ACCOUNT", true);
                if(getIntent() != null && getIntent().getStringExtra("stove_message") != null) {
                    bundle10.putString("stove_message", getIntent().getStringExtra("stove_message"));
                }
                fragment.setArguments(bundle10);
                break;

            // The message must be JSON. A missing or unparsable message leaves fragment null, and
            // the activity finishes. The parsed fields, uiID 25, term type 1 and the is_launch_ui
            // flag all travel in the arguments.
            case 25:
                try {
                    String textMessage = getIntent().getStringExtra("stove_message");
                    JSONObject jsonObject = new JSONObject(textMessage);
                    Bundle joinedBundle = new Bundle();
                    joinedBundle.putAll(JSONUtil.getJsonToBundle(jsonObject));
                    joinedBundle.putInt("uiID", 25);
                    joinedBundle.putInt("stove_term_type", 1);
                    joinedBundle.putBoolean("is_launch_ui", getIntent().getBooleanExtra("is_launch_ui", false));
                    fragment = new UserAgreeNewFragment();
                    fragment.setArguments(joinedBundle);
                    ((UserAgreeNewFragment)fragment).setAge(jsonObject.optString("age"));
                } catch (Exception e) {
                    StoveLogger.e(TAG, "JoinFragment new Instance Error", e);
                }
                break;
            // The change-password screen receives the request id through its arguments.
            case 26: {
                requestId = getIntent().getStringExtra("stove_requestid");
                fragment = new ChangePasswdFragment();
                Bundle unRegstCancelBundle = new Bundle();
                unRegstCancelBundle.putString("stove_requestid", requestId);
                fragment.setArguments(unRegstCancelBundle);
            }
            break;
            // Opens a dialog for cancelling an account withdrawal. When the message is not JSON,
            // the whole string is taken as the withdrawal date, and the credentials keep their
            // defaults ("" and login type -1). The values are copied into finals so the listener
            // below can capture them.
            case 30: {
                requestId = getIntent().getStringExtra("stove_requestid");
                final String message = getIntent().getStringExtra("stove_message");
                String withdrawDt = null;
                String parsedMemberId = "";
                String parsedPasswd = "";
                int parsedLoginType = -1;
                String parsedRefreshToken = "";
                boolean parsedIsLoginModule = false;
                try {
                    JSONObject jo = new JSONObject(message);
                    withdrawDt = jo.optString("withdraw_dt");
                    parsedMemberId = jo.optString("member_id");
                    parsedPasswd = jo.optString("passwd");
                    parsedLoginType = jo.optInt("login_type");
                    parsedRefreshToken = jo.optString("refresh_token");
                    parsedIsLoginModule = jo.optBoolean("is_login_module");
                } catch (Exception e) {
                    withdrawDt = message;
                    StoveLogger.e(TAG, "", e);
                }
                final String memerId = parsedMemberId;
                final String passwd = parsedPasswd;
                final int loginType = parsedLoginType;
                final String refreshToken = parsedRefreshToken;
                final boolean isLoginModule = parsedIsLoginModule;
                StoveUtils.UnregisterCancleFragmentAlert UnregisterCancleFragmentAlert = StoveUtils.UnregisterCancleFragmentAlert
                        .newInstance(requestId, Stove.getMemberNo(), Stove.getAccessToken(getApplicationContext()), withdrawDt,
                                new StoveUtils.OnUnregistAccountListener() {
                                    @Override
                                    public void onUnregistCancel(int returnCode, String returnMessage) {
                                        // On success the user is signed in again. The id and
                                        // password pair is tried first, then the refresh token,
                                        // then autologin. For example, a message carrying only
                                        // "refresh_token" leads to requestRefreshTokenLogin.
                                        if (returnCode == 0) {
                                            if (!TextUtils.isEmpty(memerId) && !TextUtils.isEmpty(passwd)) {
                                                mPresenter.requestLogin(requestId, memerId,
                                                        passwd, loginType);
                                            } else if (!TextUtils.isEmpty(refreshToken)) {
                                                mPresenter.requestRefreshTokenLogin(requestId,
                                                        refreshToken, false);
                                            } else {
                                                mPresenter.requestAutologin(requestId, false);
                                            }
                                        } else {
                                            StoveNotifier.notifyLogin(new LoginModel(requestId, returnCode,
                                                    returnMessage));
                                            finish();
                                        }
                                    }

                                    @Override
                                    public void onUnregistManualLogin() {
                                        // Choosing manual login always signs out. In return-notice
                                        // mode the caller gets 10172 with the original message.
                                        // Guest-start mode or a login-module request gets 39003.
                                        // Otherwise the start screen replaces the container, and
                                        // the activity stays open.
                                        if (Stove.isReturnNotice()) {
                                            Stove.logout(getApplicationContext());
                                            StoveNotifier.notifyLogin(new LoginModel(requestId,
                                                    10172,
                                                    message));
                                            finish();
                                        } else {
                                            if (Stove.isGuestStartMode() || isLoginModule) {
                                                Stove.logout(getApplicationContext());
                                                StoveNotifier.notifyLogin(new LoginModel(requestId,
                                                        39003, "Task canceled"));
                                                finish();
                                            } else {
                                                Stove.logout(getApplicationContext()); // the leaving account is not signed in
                                                getSupportFragmentManager().beginTransaction().replace(
                                                        S.getIdsId(StoveActivity.this,
                                                                "stove_container"),
                                                        new StartFragment()).commit();
                                            }
                                        }
                                    }
                                });
                UnregisterCancleFragmentAlert.show(getSupportFragmentManager(), "dialog2");
            }
            // Returns instead of breaking, so the empty container is not treated as a failure and
            // the activity stays open under the dialog.
            return;
            // Checks runtime permissions. A missing or unparsable message leaves jsonObject null,
            // so the list stays empty and "disable_dialog" keeps its previous static value.
            case 98: {
                requestId = getIntent().getStringExtra("stove_requestid");
                String textMessage = getIntent().getStringExtra("stove_message");
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(textMessage);
                    isPermissionDisableDialog = jsonObject.optBoolean("disable_dialog", false);
                } catch (Exception e) {
                    StoveLogger.e(TAG, "", e);
                }

                List<String> permissionList = new ArrayList<String>();
                if(jsonObject != null && jsonObject.has("append_permissions")) {

                    Object appenedPermission = jsonObject.opt("append_permissions");
                    // "append_permissions" may be a JSON array or a single string. Each entry is
                    // added to the list and marked as checked in StoveShare. Other value types are
                    // ignored.
                    if (appenedPermission instanceof JSONArray){
                        JSONArray perms = (JSONArray) appenedPermission;
                        for (int i = 0; i < perms.length(); i++) {
                            String permission = perms.optString(i);
                            permissionList.add(permission);
                            StoveShare.setPermissionChecked(getApplicationContext(), permission);
                        }
                    } else  if (appenedPermission instanceof String){
                        String permission = appenedPermission.toString();
                        permissionList.add(permission);
                        StoveShare.setPermissionChecked(getApplicationContext(), permission);
                    }
                }

                // When checkPermission returns true, success is reported at once (id 13, code 0)
                // and the activity closes. Otherwise it stays open, and a result carrying
                // REQUEST_PERMISSION_CHECK is handled in onRequestPermissionsResult.
                if(StoveSdk.getInstance().checkPermission(this, REQUEST_PERMISSION_CHECK, permissionList)){
                    StoveNotifier.notifyBaseModel(new BaseResult(13, requestId, 0 , "Success"));
                    finish();
                }
            }
            return;
            // Opens the dialog from StoveUtils.FragmentAlert with an OnSleepAccountListener. The
            // credentials are parsed as in branch 30 but without the login-module flag, and
            // unparsable input keeps the defaults.
            case 99: {
                requestId = getIntent().getStringExtra("stove_requestid");
                String message = getIntent().getStringExtra("stove_message");
                String parsedMemberId = "";
                String parsedPasswd = "";
                int parsedLoginType = -1;
                String parsedRefreshToken = "";
                try {
                    JSONObject jo = new JSONObject(message);
                    parsedMemberId = jo.optString("member_id");
                    parsedPasswd = jo.optString("passwd");
                    parsedLoginType = jo.optInt("login_type");
                    parsedRefreshToken = jo.optString("refresh_token");
                } catch (Exception e) {
                    StoveLogger.e(TAG, "", e);
                }
                final String memerId = parsedMemberId;
                final String passwd = parsedPasswd;
                final int loginType = parsedLoginType;
                final String refreshToken = parsedRefreshToken;
                StoveUtils.FragmentAlert fragmentAlert = StoveUtils.FragmentAlert
                        .newInstance(requestId, Stove.getMemberNo(), Stove.getAccessToken(getApplicationContext()), new StoveUtils.OnSleepAccountListener() {
                            @Override
                            public void onAwake(int returnCode, String returnMsg) {
                                // On success the current refresh token is saved before signing in
                                // again, in the same order as branch 30: id and password, then
                                // refresh token, then autologin.
                                if (returnCode == 0) {
                                    // On Success
                                    StoveShare.setLoginRefreshToken(StoveActivity.this, Stove.getRefreshToken());

                                    if (!TextUtils.isEmpty(memerId) && !TextUtils.isEmpty(passwd)) {
                                        mPresenter.requestLogin(requestId, memerId,
                                                passwd, loginType);
                                    } else if (!TextUtils.isEmpty(refreshToken)) {
                                        mPresenter.requestRefreshTokenLogin(requestId,
                                                refreshToken, false);
                                    } else {
                                        mPresenter.requestAutologin(requestId, false);
                                    }
                                } else {
                                    // On Error
                                    if (returnCode != 39003) {
                                        if (!TextUtils.isEmpty(returnMsg)) {
                                            StoveUtils.showAlert(StoveActivity.this, "", returnMsg);
                                        }
                                    }
                                    StoveNotifier.notifyLogin(StoveActivity.this, requestId,
                                            returnCode, returnMsg);
                                    Stove.logout(StoveActivity.this);
                                    finish();
                                }
                            }
                        });
                fragmentAlert.show(getSupportFragmentManager(), "dialog");
            }
            return;
            case 123:
                fragment = new FacebookFriendListFragment();
                break;
            case 124:
                fragment = new FacebookInviteFragment();
                break;
            // Shares plain text and a link through Google+. The result arrives in onActivityResult
            // under REQUEST_PLUS_SHARE.
            case 200: {
                requestId = getIntent().getStringExtra("stove_requestid");
                String content = getIntent().getStringExtra("content_description");
                String linkUrl = getIntent().getStringExtra("content_url");
                startActivityForResult(new PlusShare.Builder(this).setType("text/plain").setText(content)
                        .setContentUrl(Uri.parse(linkUrl)).getIntent(), REQUEST_PLUS_SHARE);
            }
            return;
            // Builds a link share from the title, description, image URL and link in the intent,
            // and hands it to the Facebook share dialog.
            case 201: {
                requestId = getIntent().getStringExtra("stove_requestid");
                String name = getIntent().getStringExtra("content_title");
                String caption = getIntent().getStringExtra("content_description");
                String picture = getIntent().getStringExtra("image_url");
                String linkUrl = getIntent().getStringExtra("content_url");
                shareOnFacebook(new ShareLinkContent.Builder().setContentTitle(name).setContentDescription(caption)
                        .setImageUrl(Uri.parse(picture)).setContentUrl(Uri.parse(linkUrl)).build());
            }
            return;
            // Shares a local image through Facebook. A missing file breaks out with fragment null,
            // so the activity finishes.
            case 202: {
                requestId = getIntent().getStringExtra("stove_requestid");
                String imagePath = getIntent().getStringExtra("image_path");
                File imageFile = new File(imagePath);
                if (imageFile.exists()) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // The first decode reads only the image size. Nothing is loaded into memory,
                    // and outWidth and outHeight are filled.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(imagePath, options);
                    int demension = Math.max(options.outWidth, options.outHeight);
                    // When the larger side exceeds 1024, the sample size doubles until that side
                    // divided by it is at most 1024. For a 3000-pixel side: 3000/1 and 3000/2 are
                    // too big, and 3000/4 = 750, so the sample size is 4. Sides of 1024 or less
                    // are decoded at full size.
                    if (demension > 1024) {
                        int sampleSize = 1;
                        while (demension / sampleSize > 1024) {
                            sampleSize *= 2;
                        }
                        options.inSampleSize = sampleSize;
                    }
                    options.inJustDecodeBounds = false;
                    shareOnFacebook(new SharePhotoContent.Builder().addPhoto(new SharePhoto.Builder()
                            .setBitmap(BitmapFactory.decodeFile(imagePath, options)).build()).build());
                    // Returns so the activity waits for the share dialog's callback instead of
                    // finishing with an empty container.
                    return;
                }
            }
            break;
            // The request id is replaced only by a non-empty extra, so an earlier value or null
            // can remain.
            case 301: {
                if(getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra("stove_requestid"))) {
                    requestId = getIntent().getStringExtra("stove_requestid");
                }
                dialogPushAgree();
            }
            return;
            default:
                break;
        }

        // A null fragment means the branch had nothing to show, so the activity closes.
        if (fragment == null) {
            finish();
        } else {
            addFragment(fragment);
        }
    }

    /** The start screen: the one-tap sign-in of the saved recent logins, when there are any. */
    private Fragment startScreen() {
        // The list is used directly with isEmpty, so getRecentLoginInfo is expected to return a
        // list, never null.
        ArrayList<AccountInfo> recent = StoveLoginInfoManager.getRecentLoginInfo(this, true);
        if (recent.isEmpty()) {
            return new StartFragment();
        }
        EasyLoginFragment easyLogin = new EasyLoginFragment();
        easyLogin.setRecentLoginList(recent);
        return easyLogin;
    }

    /**
     * Shows the Facebook share dialog. As for the Google share, a sent share reports 0 and any
     * other end -1, and the activity closes.
     */
    private void shareOnFacebook(ShareContent content) {
        // A new callback manager is made for each share and kept in the field, so onActivityResult
        // can pass the dialog's result to it.
        mCallbackManager = CallbackManager.Factory.create();
        ShareDialog dialog = new ShareDialog(this);
        dialog.registerCallback(mCallbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                StoveNotifier.notifyBaseModel(new BaseResult(20, requestId, 0, "Success"));
                finish();
            }

            @Override
            public void onCancel() {
                StoveNotifier.notifyBaseModel(new BaseResult(20, requestId, -1, "Fail"));
                finish();
            }

            @Override
            public void onError(FacebookException error) {
                // An error is handled like a cancel: code -1 and "Fail" go to the caller, and the
                // activity closes.
                onCancel();
            }
        });
        dialog.show(content);
    }

    /**
     * Chooses the launch UI's sub-screen. When the intent has no "isManual" extra, the message's
     * "ui_num" decides; with the extra, a popup notice is shown. Branches that refuse a request
     * report it and may call finish, then return null, and layoutInit also finishes on null.
     */
    private Fragment selectLaunchUIFragment() {
        WebViewFragment webviewFragment = null;
        PopupNoticeFragment popupnoticeFragment = null;
        Fragment selectedFragment = null;
        String msg = null;
        if (getIntent() != null) {
            msg = getIntent().getStringExtra("stove_message");
            String isManual = getIntent().getStringExtra("isManual");
            requestId = getIntent().getStringExtra("stove_requestid");
            if (isManual == null) {
                if (!StoveUtils.isNull(msg)) {
                    JSONObject jsO;
                    try {
                        jsO = new JSONObject(msg);
                        // getInt throws JSONException when "ui_num" is missing or not a number.
                        // The catch below then reports 32002.
                        launchUiNum = jsO.getInt("ui_num");
                        switch (launchUiNum) {
                            // These seven numbers all open the web view, which receives the number
                            // as its UI id.
                            case 1:
                            case 2:
                            case 3:
                            case 5:
                            case 6:
                            case 12:
                            case 13: {
                                webviewFragment = new WebViewFragment();
                                webviewFragment.setUIID(launchUiNum);
                                selectedFragment = webviewFragment;
                            }
                            break;
                            case 4: {
                                selectedFragment = new SettingFragment();
                            }
                            break;
                            // Cross promotion receives the request id and "hide_other_game", which
                            // defaults to false when the key is absent.
                            case 7: {
                                boolean hideOtherGame = false;
                                selectedFragment = new CrossPromotionFragment();
                                if (jsO.has("hide_other_game")) {
                                    hideOtherGame = jsO.optBoolean("hide_other_game", false);
                                }

                                Bundle bundle10 = new Bundle();
                                bundle10.putString("request_id", requestId);
                                bundle10.putBoolean("hide_other_game", hideOtherGame);
                                selectedFragment.setArguments(bundle10);
                            }
                            break;
                            case 23: {
                                OfferWallFragment offerWallFragment = new OfferWallFragment();
                                offerWallFragment.setUIID(launchUiNum);
                                selectedFragment = (Fragment) offerWallFragment;
                            }
                            break;

                            // A non-guest account gets 39002 and launchUiNum 0, so onDestroy stays
                            // quiet. The null fragment then closes the activity.
                            case 11:
                                // only a guest account may open the terms screen here
                                if (Stove.getAccountType() == 0) {
                                    Bundle bundle4 = new Bundle();
                                    bundle4.putInt("uiID", 22);
                                    bundle4.putInt("stove_term_type", 2);
                                    bundle4.putInt("stove_join_type", 1);
                                    bundle4.putBoolean("stove_transfer", false);
                                    selectedFragment = new UserAgreeNewFragment();
                                    selectedFragment.setArguments(bundle4);
                                } else {
                                    StoveNotifier.notifyLaunchUI(new LaunchUIModel(requestId,
                                            39002,
                                            "must call guest account type.", launchUiNum));
                                    launchUiNum = 0;
                                }
                                break;
                            // The login screen's flags go into the activity's intent, not the
                            // fragment's arguments. optString returns "" for a missing key, so
                            // "age" is always put, empty when absent.
                            case 18: {
                                Bundle param3 = new Bundle();
                                param3.putBoolean("isMainLaunch", true);

                                if (jsO.optString("age") != null) {
                                    param3.putString("age", jsO.optString("age"));
                                }
                                selectedFragment = new LoginFragment();
                                getIntent().putExtras(param3);
                            }
                            break;
                            case 19:
                            case 20:
                            case 21:
                            case 22:
                            case 24:
                            // Opens the login module with a join type per number: 19 gives 2, 20
                            // gives 9, 21 gives 6, 22 gives 10 plus the message's email and
                            // password, 24 gives 8, and 25 gives 13.
                            case 25: {

                                Bundle param = new Bundle();
                                param.putString("stove_requestid", requestId);
                                if(!TextUtils.isEmpty(msg)) {
                                    param.putString("stove_message", msg);
                                }
                                if (launchUiNum == 19) {
                                    param.putInt("stove_join_type", 2);
                                } else if (launchUiNum == 20) {
                                    param.putInt("stove_join_type", 9);
                                } else if (launchUiNum == 21) {
                                    param.putInt("stove_join_type", 6);
                                } else if (launchUiNum == 22) {
                                    param.putString("email",
                                            jsO.optString("email"));
                                    param.putString("password",
                                            jsO.optString("password"));
                                    param.putInt("stove_join_type", 10);
                                } else if (launchUiNum == 24) {
                                    param.putInt("stove_join_type", 8);
                                } else if (launchUiNum == 25) {
                                    param.putInt("stove_join_type", 13);
                                }
                                if(getIntent() != null && getIntent().getStringExtra("stove_message") != null) {
                                    param.putString("stove_message", getIntent().getStringExtra("stove_message"));
                                }
                                selectedFragment = new LoginModuleFragment();
                                selectedFragment.setArguments(param);
                            }
                            break;
                            // Opens the email account loader in CONNECT mode with the request id
                            // and message.
                            case 30: {
                                Bundle param = new Bundle();
                                param.putString("stove_requestid", requestId);
                                if(!TextUtils.isEmpty(msg)) {
                                    param.putString("stove_message", msg);
                                }
                                LoadAccountLoginByEmailFragment loadAccountFragment= new LoadAccountLoginByEmailFragment();
                                loadAccountFragment.setLoadType(LoadAccountFragment.LoadType.CONNECT);
                                selectedFragment = loadAccountFragment;
                                selectedFragment.setArguments(param);
                            }
                            break;
                            // Signs out first, then marks the intent as a main launch before
                            // opening the login screen.
                            case 17:
                                Stove.logout(this);
                                getIntent().putExtra("isMainLaunch", true);
                                selectedFragment = new StoveLoginFragment();
                                break;
                            // Any other number is refused with 39002. launchUiNum is reset, so no
                            // "Closed UI" report follows.
                            default: {
                                StoveNotifier.notifyLaunchUI(new LaunchUIModel(requestId,
                                        39002, "Invalid Params."));
                                launchUiNum = 0;
                                finish();
                            }
                            break;
                        }
                    } catch (JSONException e) {
                        StoveLogger.e(TAG, e.toString());
                        StoveNotifier.notifyLaunchUI(new LaunchUIModel(requestId,
                                32002, "Json Parsing Error."));
                        finish();
                    }

                } else {
                    finish();
                }
            } else {
                // "true" in any letter case gives 9, and any other value gives 8. Both open the
                // popup notice.
                if (isManual.equalsIgnoreCase("true")) {
                    launchUiNum = 9;
                } else {
                    launchUiNum = 8;
                }
                popupnoticeFragment = new PopupNoticeFragment();
                selectedFragment = popupnoticeFragment;
            }
        } else {
            finish();
        }
        return selectedFragment;
    }

    /**
     * layoutInit calls this only with a non-null fragment. When the container is empty the
     * fragment is added under its class name as tag, which onBackPressed uses to find it. Later
     * fragments replace it without a tag. Neither path adds to the back stack.
     */
    private void addFragment(final Fragment fragment) {
        if (fragment == null) {
            StoveLogger.e(TAG, "fragment is null");
            finish();
        }
        if (getSupportFragmentManager().findFragmentById(S.getIdsId(this, "stove_container")) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(S.getIdsId(this, "stove_container"), fragment, fragment.getClass().getName()).commit();
        } else {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(S.getIdsId(this, "stove_container"), fragment
                    ).commit();
        }

    }

    /**
     * With back-stack entries, the terms screen swallows back, and a module-mode
     * ConnectOverwriteFragment runs its own back handling before the stack logic. Exceptions, such
     * as an empty container, are ignored. When the top entry is named after AccountFragment, a
     * ResetPasswordFragment found by tag decides between popping and its own back handling.
     * Without entries, each tagged fragment found gets its own handling. The checks are
     * independent, so several can run, and when none match, back does nothing.
     */
    @Override
    public void onBackPressed() {
        int backStackCount = getSupportFragmentManager().getBackStackEntryCount();
        if (backStackCount > 0) {
            try {
                Fragment fragment = getSupportFragmentManager().findFragmentById(
                        S.getIdsId(this, "stove_container"));
                String fragmentName = fragment.getClass().getName();
                if (fragmentName.contains("UserAgreeNewFragment")) {
                    return;
                } else if (fragmentName.contains("ConnectOverwriteFragment") && fragment != null) {
                    if (((ConnectOverwriteFragment) fragment).isModule()) {
                        ((ConnectOverwriteFragment) fragment).onBackPressed();
                    }
                }
            } catch (Exception e) {
            }

            // Only the top entry's name matters. A confirm view that is not yet in its back state
            // handles back itself instead of popping.
            FragmentManager.BackStackEntry backEntry = getSupportFragmentManager()
                    .getBackStackEntryAt(backStackCount - 1);
            if (backEntry.getName() != null
                    && backEntry.getName().equalsIgnoreCase(AccountFragment.class.getName())) {
                ResetPasswordFragment fragment = (ResetPasswordFragment) getSupportFragmentManager()
                        .findFragmentByTag(ResetPasswordFragment.class.getName());
                if (fragment != null) {
                    if (fragment.isBack() || !fragment.isConfirmView()) {
                        super.onBackPressed();
                    } else {
                        fragment.onBackPressed();
                    }
                } else {
                    super.onBackPressed();
                }
            } else {
                super.onBackPressed();
            }
        } else {
            // Tag lookups find only fragments added with a tag; addFragment tags just the first
            // fragment it adds.
            SettingFragment settingfragment = (SettingFragment) getSupportFragmentManager()
                    .findFragmentByTag(SettingFragment.class.getName());
            WebViewFragment webviewFragment = (WebViewFragment) getSupportFragmentManager()
                    .findFragmentByTag(WebViewFragment.class.getName());
            PopupNoticeFragment popupnoticeFragment = (PopupNoticeFragment) getSupportFragmentManager()
                    .findFragmentByTag(PopupNoticeFragment.class.getName());
            CrossPromotionFragment exitPopupFragment = (CrossPromotionFragment) getSupportFragmentManager()
                    .findFragmentByTag(CrossPromotionFragment.class.getName());
            MyCardIabFragment myCardIabFragment = (MyCardIabFragment) getSupportFragmentManager()
                    .findFragmentByTag(MyCardIabFragment.class.getCanonicalName());
            OfferWallFragment offerWallFragment = (OfferWallFragment) getSupportFragmentManager()
                    .findFragmentByTag(OfferWallFragment.class.getCanonicalName());
            LoadAccountLoginByEmailFragment loadAccountLoginByEmailFragment = (LoadAccountLoginByEmailFragment) getSupportFragmentManager().findFragmentByTag(LoadAccountLoginByEmailFragment.class.getCanonicalName());

            if (settingfragment != null) {
                super.onBackPressed();
            }
            if (webviewFragment != null) {
                super.onBackPressed();
            }
            if (popupnoticeFragment != null) {
                popupnoticeFragment.close(true);
            }
            if (exitPopupFragment != null) {
                exitPopupFragment.close();
            }
            if (myCardIabFragment != null) {
                myCardIabFragment.onBackPressed();
            }
            if (offerWallFragment != null) {
                super.onBackPressed();
            }
            if (loadAccountLoginByEmailFragment != null) {
                loadAccountLoginByEmailFragment.onBackPressed();
            }
        }
    }

    /**
     * Passes the result to every attached fragment, then to the Facebook callback manager when a
     * share set one, and finally reports the Google+ share.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        StoveLogger.d(TAG, "onActivityResult() requestCode : " + requestCode + " resultCode : " + resultCode);

        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        if(fragmentList != null && fragmentList.size() > 0){
            for(Fragment f : fragmentList){
                if(f != null) {
                    f.onActivityResult(requestCode, resultCode, data);
                }
            }
        }

        if (mCallbackManager != null) {
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        }

        if (REQUEST_PLUS_SHARE == requestCode) {
            // -1 is Activity.RESULT_OK, and it reports success (code 0). Any other result reports
            // -1. Both paths close the activity.
            if (resultCode == -1) {
                StoveNotifier.notifyBaseModel(new BaseResult(20, requestId, 0, "Success"));
                finish();
            } else {
                StoveNotifier.notifyBaseModel(new BaseResult(20, requestId, -1, "Fail"));
                finish();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Restarts the heartbeat after each resume while a member is signed in (member number above
     * 0). An empty container and the account-loading, update, ban and notice screens are skipped,
     * so no heartbeat runs behind them.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (Stove.getMemberNo() > 0) {
            Fragment f = getSupportFragmentManager().findFragmentById(S.getIdsId(this, "stove_container"));
            if (f == null || LoadAccountFragment.class.getName().equals(f.getClass().getName()) || LoadAccountLoginByEmailFragment.class.getName().equals(f.getClass().getName())
                    || UpdateFragment.class.getName().equals(f.getClass().getName())
                    || BanFragment.class.getName().equals(f.getClass().getName())
                    || NoticeFragment.class.getName().equals(f.getClass().getName())) {
            } else {
                Intent intent = new Intent(this, HeartbeatService.class);
                intent.putExtra("EXTRA:service_running", true);
                intent.putExtra("EXTRA:restore_billing", Stove.canRestoreBilling());
                startService(intent);
            }
        }
    }

    /**
     * Each pause while signed in tells HeartbeatService to stop running, matching the start sent
     * in onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();

        overridePendingTransition(0, 0);

        if (Stove.getMemberNo() > 0) {
            Intent intent = new Intent(this, HeartbeatService.class);
            intent.putExtra("EXTRA:service_running", false);
            startService(intent);
        }
    }

    /**
     * Releases the presenter, reports the closing of self-closing launch UIs, and cancels this
     * activity's network requests.
     */
    @Override
    protected void onDestroy() {
        mPresenter.destroy();
        StoveLogger.d(TAG, "destory stove activity");

        // Only launch UIs that close on their own report "Closed UI" here. A launchUiNum of 0
        // means no launch UI was chosen, or its refusal was reported. The popup notices (8 and 9),
        // cross promotion (7), and the login and join flows (18 to 22, 24, 25, 30) are left out of
        // this report.
        if (uiNum == 13
                && launchUiNum > 0
                && launchUiNum != 8
                && launchUiNum != 9
                && launchUiNum != 7
                && launchUiNum != 18
                && launchUiNum != 20
                && launchUiNum != 19
                && launchUiNum != 21
                && launchUiNum != 22
                && launchUiNum != 30
                && launchUiNum != 24
                && launchUiNum != 25 ) {
            // A developer toast and the caller's report both carry the closed sub-screen's number,
            // for example "Closed UI - 4" for the settings screen.
            StoveToast.showDevToast(this, "LaunchUI", 0, "Closed UI - " + launchUiNum);
            StoveNotifier.notifyLaunchUI(new LaunchUIModel(requestId, 0, "Closed UI - "
                    + launchUiNum, launchUiNum));
        }

        // Requests tagged with TAG are cancelled before the queue stops, so no reply is delivered
        // to the destroyed activity.
        if (mQueue != null) {
            mQueue.cancelAll(TAG);
            mQueue.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * REQUEST_PERMISSION_CHECK results go to StoveSdk, together with the static dialog flag and
     * the request id from branch 98. Every other code is forwarded to the fragment in the
     * container, if there is one.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults){
        StoveLogger.d(TAG,"onRequestPermissionsResult() - " + requestCode);
        switch(requestCode) {
            case REQUEST_PERMISSION_CHECK: {
                StoveSdk.getInstance().requestPermissionsResult(this, isPermissionDisableDialog, requestId, permissions, grantResults);
                break;
            }

            default:
                Fragment f = getSupportFragmentManager().findFragmentById(S.getIdsId(this, "stove_container"));
                if(f != null) {
                    f.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
        }
    }

    /**
     * Handles action strings sent by fragments, compared without regard to case. Each action
     * replaces the container's fragment or opens a dialog. Unmatched actions are ignored.
     */
    @Override
    public void onReceive(String requestId, String action, Object message) {
        if (action.equalsIgnoreCase("com.fenvozo.action.NOTICE")) {

            // Mirrors layoutInit's notice branch for return-notice mode. Here finish is called
            // directly, because no fragment result is checked afterwards.
            if (Stove.isReturnNotice()) {
                NoticeInfo noticeInfo = null;

                if (message != null) {
                    noticeInfo = StoveGson.gson.fromJson(message.toString(), NoticeInfo.class);
                }

                JSONObject jo = null;
                try {

                    jo = new JSONObject(message.toString());
                    jo.remove("isHeartbeat");
                } catch (Exception e) {
                    StoveLogger.e(TAG, "", e);
                }

                if (noticeInfo.isHeartbeat()) {
                    Stove.logoutWithHeartBeat(this);
                    StoveNotifier.notifyCustom(requestId, 2,
                            0, "Check Notice",
                            "notice_info", jo);
                } else {

                    Stove.logoutWithHeartBeat(this);
                    StoveNotifier.notifyCustom(requestId, Stove.getLoginAPIId(),
                            39004, "Check Notice",
                            "notice_info", jo);
                }
                finish();
            } else {
                // Outside return-notice mode the notice screen is built from the message's JSON
                // and replaces the current screen.
                Fragment fragment = new NoticeFragment();
                ((NoticeFragment) fragment).setNoticeInfo(requestId, StoveGson.gson.fromJson(
                        message.toString(), NoticeInfo.class));
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(S.getIdsId(this, "stove_container"),
                                fragment).commit();
            }
        } else if (action.equalsIgnoreCase("com.fenvozo.action.BAN")) {
            // The ban screen gets the request id and the message's string form as arguments.
            Bundle bundle = new Bundle();
            bundle.putString("stove_requestid", requestId);
            bundle.putString("stove_message", message.toString());

            Fragment fragment = new BanFragment();
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction()
                    .replace(S.getIdsId(this, "stove_container"), fragment).commit();
        } else if (action.equalsIgnoreCase("com.fenvozo.action.UPDATE")) {
            Fragment fragment = null;
            // Follows layoutInit's update branch. In the heartbeat path no fragment is set, so no
            // replacement happens below.
            if (Stove.isReturnNotice()) {
                UpdateInfo updateInfo = null;
                if (message != null) {
                    updateInfo = StoveGson.gson.fromJson(message.toString(), UpdateInfo.class);
                }
                JSONObject jo = null;
                try {
                    jo = new JSONObject(message.toString());
                    jo.remove("isHeartbeat");
                } catch (Exception e) {
                    StoveLogger.e(TAG, "", e);
                }

                if (updateInfo.isHeartbeat()) {
                    Stove.logoutWithHeartBeat(this);
                    StoveNotifier.notifyCustom(requestId, 32,
                            0, "Check Notice",
                            "update_info", jo);
                } else {
                    if (updateInfo.getUpdate_code() == 1) {
                        Stove.setUpdateInfo(updateInfo);
                        fragment = new UpdateFragment();
                    } else {
                        Stove.logoutWithHeartBeat(this);
                        StoveNotifier.notifyCustom(requestId, Stove.getLoginAPIId(),
                                39004, "Check Notice",
                                "update_info", jo);
                        finish();
                    }
                }

            } else {
                fragment = new UpdateFragment();
                ((UpdateFragment) fragment).setUpdateInfo(StoveGson.gson.fromJson(
                        message.toString(), UpdateInfo.class));
            }

            // Whenever an account is signed in, its refresh token is saved, whichever update path
            // was taken.
            if (Stove.getAccountInfo() != null) {
                StoveShare.setLoginRefreshToken(this, Stove.getAccountInfo().getRefresh_token());
            }
            if (fragment != null) {
                getSupportFragmentManager().beginTransaction()
                        .replace(S.getIdsId(this, "stove_container"), fragment).commit();
            }
        } else if (action.equalsIgnoreCase("com.fenvozo.action.TERMS")) {

            UserAgreeNewFragment fragment = new UserAgreeNewFragment();
            Bundle param = new Bundle();

            // Opens the same terms screen as UI number 1, with term type 2 and no message data.
            param.putInt("uiID", 1);
            param.putInt("stove_term_type", 2);
            fragment.setArguments(param);
            getSupportFragmentManager().beginTransaction()
                    .replace(S.getIdsId(this, "stove_container"), fragment).commit();

        } else if (action.equalsIgnoreCase("com.fenvozo.action.SLEEP")) {

            // Opens the same dialog as branch 99. On success autologin runs with true. On failure
            // an alert appears unless the code is 39003 or the message is empty, and the user is
            // signed out. The activity stays open either way.
            StoveUtils.FragmentAlert FragmentAlert = StoveUtils.FragmentAlert.newInstance(requestId, Stove.getMemberNo(),
                    Stove.getAccessToken(getApplicationContext()), new StoveUtils.OnSleepAccountListener() {
                        @Override
                        public void onAwake(int returnCode, String returnMessage) {
                            if (returnCode == 0) {
                                mPresenter.requestAutologin(true);
                            } else {
                                // on Error
                                if (returnCode != 39003) {
                                    if (!TextUtils.isEmpty(returnMessage)) {
                                        StoveUtils.showAlert(StoveActivity.this, "", returnMessage);
                                    }
                                }
                                Stove.logout(StoveActivity.this);
                            }
                        }
                    });
            FragmentAlert.show(
                    getSupportFragmentManager(), "dialog");

        } else if (action.equalsIgnoreCase("com.fenvozo.action.TERMS_GUEST")) {
            Bundle param = new Bundle();
            param.putInt("uiID", 21);
            param.putInt("stove_term_type", 1);
            Fragment fragment = new UserAgreeNewFragment();
            fragment.setArguments(param);
            getSupportFragmentManager().beginTransaction()
                    .replace(S.getIdsId(this, "stove_container"), fragment).commit();
        } else if (action.equalsIgnoreCase("com.fenvozo.action.TERMS_JOIN")) {
            // Acts only when the message is a Bundle. Its entries are copied, then uiID 25 and
            // term type 1 are set, as in layoutInit branch 25.
            if(message instanceof Bundle) {
                Bundle joinedParam = new Bundle();
                joinedParam.putAll((Bundle) message);
                joinedParam.putInt("uiID", 25);
                joinedParam.putInt("stove_term_type", 1);
                Fragment joinedFragment = new UserAgreeNewFragment();
                joinedFragment.setArguments(joinedParam);
                getSupportFragmentManager().beginTransaction()
                        .replace(S.getIdsId(this, "stove_container"), joinedFragment).commit();
            }
        } else if (action.equalsIgnoreCase("com.fenvozo.action.CHANGE_PASSWD")) {
            Fragment fragment = new ChangePasswdFragment();
            Bundle bundle10 = new Bundle();
            bundle10.putString("stove_requestid", requestId);
            fragment.setArguments(bundle10);
            getSupportFragmentManager().beginTransaction()
                    .replace(S.getIdsId(this, "stove_container"), fragment).commit();
        } else if (action.equalsIgnoreCase("com.fenvozo.action.LOGIN")) {
            // LOGIN always shows the plain start screen. START goes through startScreen, which
            // prefers one-tap sign-in when recent logins exist.
            getSupportFragmentManager().beginTransaction()
                    .replace(S.getIdsId(this, "stove_container"), new StartFragment()).commit();
        } else if (action.equalsIgnoreCase("com.fenvozo.action.START")) {
            getSupportFragmentManager().beginTransaction()
                    .replace(S.getIdsId(this, "stove_container"), startScreen()).commit();
        } else if (action.equalsIgnoreCase("com.fenvozo.action.PUSH")) {
            // Opens the push consent dialog, which ends by reporting a sign-in through
            // notifyLogin.
            dialogPushAgree();
        }
    }

    /**
     * Reports a sign-in to the caller. Without an account only the code and message are sent, and
     * the activity stays open. With an account, its refresh token and login type are stored.
     * Account types 1, 2, 6, 9 and 10 join the recent-login list, and type 0 stores a guest
     * refresh token. A LoginInfo is built with the update info held by Stove, sent to the caller,
     * and the activity closes unless it is already finishing.
     */
    protected void notifyLogin(Context context, String requestId, int returnCode, String returnMessage,
                               AccountInfo accInfo) {
        UpdateInfo updateInfo = Stove.getUpdateInfo();

        if (accInfo == null) {
            StoveToast.showDevToast(context, "Login", returnCode, returnMessage);
            StoveNotifier.notifyLogin(new LoginModel(requestId, returnCode, returnMessage));
        } else {
            StoveShare.setLoginRefreshToken(context, accInfo.getRefresh_token());
            StoveShare.setLoginType(context, accInfo.getAccount_type());
            LoginInfo loginInfo = new LoginInfo();
            loginInfo.setAccountType(accInfo.getAccount_type());
            switch (accInfo.getAccount_type()) {
                case 1:
                case 10:
                case 2:
                case 9:
                case 6:
                    StoveLoginInfoManager.addRecentLoginInfo(context, accInfo, true);
                    break;
                case 0:
                    StoveShare.setGuestRefreshToken(context, accInfo.getRefresh_token());
                    break;
                default:
                    break;
            }
            String memberId = accInfo.getMemberId();
            // An empty or null member id is sent as "", so the caller never receives null for it.
            if (TextUtils.isEmpty(memberId)) {
                loginInfo.setMemberId("");
            } else {
                loginInfo.setMemberId(accInfo.getMemberId());
            }
            loginInfo.setMemberNo(accInfo.getMember_no());
            loginInfo.setNickname(accInfo.getAccount_nickname());
            loginInfo.setProfileImgUrl(accInfo.getProfile_img_url());
            loginInfo.setGame_access_token(accInfo.getGame_access_token());
            loginInfo.setEmail(accInfo.getEmail());
            loginInfo.setEmail_verify_yn(accInfo.getEmail_verify_yn());
            StoveToast.showDevToast(context, "Login", returnCode, returnMessage);
            StoveNotifier.notifyLogin(new LoginModel(requestId, returnCode, returnMessage, loginInfo, updateInfo));
            // The isFinishing check avoids a second finish when another path has already started
            // closing the activity.
            if (!isFinishing())
                finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
