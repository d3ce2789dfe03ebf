/*
 * Sends account join, password login, refresh-token login and guest login requests through a
 * per-instance Volley queue, then turns each server reply into saved session state, a screen, a
 * dialog or a notification. Each request method first records the attempt in fields (member id,
 * password, login type, refresh token, request id), builds a Bundle of parameters, and hands it to
 * StoveUtils.newStoveRequest, tagging the request with TAG before queuing it. Success listeners
 * parse the JSON with StoveGson into LoginResult, AutoLoginResult or JoinResult and pass it to
 * processLogin, which branches on return_code. The flags mUseUI, isLoginModule, isTransfer,
 * isAutoJoin and isEasyLogin decide between showing dialogs, finishing the hosting Activity and
 * calling StoveNotifier. The recorded fields let the sleeping-account and unregister flows repeat
 * the last login. After destroy() the queue is stopped, so the instance should not send further
 * requests.
 */
package com.fenvozo.stovesdkcore.presenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.fenvozo.stovemsdk.data.MsdkUserInfo;
import com.fenvozo.stovemsdk.push.StoveMsdkPush;
import com.fenvozo.stovesdk.R;
import com.fenvozo.stovesdk.api.StoveSdk;
import com.fenvozo.stovesdk.fragment.StartFragment;
import com.fenvozo.stovesdkcore.FeedBridge;
import com.fenvozo.stovesdkcore.StoveConfig;
import com.fenvozo.stovesdkcore.StoveLogBridge;
import com.fenvozo.stovesdkcore.StoveURL;
import com.fenvozo.stovesdkcore.core.StoveNotifier;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.data.StoveFile;
import com.fenvozo.stovesdkcore.data.StoveLoginInfoManager;
import com.fenvozo.stovesdkcore.data.StoveOnlineAccessTokenSharedPreferences;
import com.fenvozo.stovesdkcore.data.StoveShare;
import com.fenvozo.stovesdkcore.models.AccountInfo;
import com.fenvozo.stovesdkcore.models.AutoLoginResult;
import com.fenvozo.stovesdkcore.models.BaseResult;
import com.fenvozo.stovesdkcore.models.CharacterInfoList;
import com.fenvozo.stovesdkcore.models.FbAccountInfo;
import com.fenvozo.stovesdkcore.models.JoinResult;
import com.fenvozo.stovesdkcore.models.LoginInfo;
import com.fenvozo.stovesdkcore.models.LoginModel;
import com.fenvozo.stovesdkcore.models.LoginResult;
import com.fenvozo.stovesdkcore.models.NoticeInfo;
import com.fenvozo.stovesdkcore.models.RegisterModel;
import com.fenvozo.stovesdkcore.models.UpdateInfo;
import com.fenvozo.stovesdkcore.models.online.OnlineSetting;
import com.fenvozo.stovesdkcore.service.HeartbeatService;
import com.fenvozo.stovesdkcore.utils.JSONUtil;
import com.fenvozo.stovesdkcore.utils.S;
import com.fenvozo.stovesdkcore.utils.StoveGson;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveProgress;
import com.fenvozo.stovesdkcore.utils.StoveToast;
import com.fenvozo.stovesdkcore.utils.StoveUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 로그인 및 자동로그인, 임시회원 가입 등을 처리하는 클래스
 *
 */
public class LoginPresenter {
    /**
     * Also used as the Volley request tag: every request this class queues calls setTag(TAG), so
     * destroy() can cancel all of them with one cancelAll call.
     */
    private static final String TAG = LoginPresenter.class.getSimpleName();
    protected Context mContext;
    /**
     * The last login attempt, kept so later steps can repeat or continue it. processLogin's 10102
     * branch copies them into the terms-join bundle, and showSleepUser and showUnregisterUser
     * replay the login with them. Refresh-token logins blank the id and password and set
     * mLoginType to -1; password logins and joins blank mRefreshToken, so whichever is non-empty
     * tells the replay which path to take.
     */
    protected String mMemberId;
    protected String mPasswd;
    protected String mRefreshToken;
    protected int mLoginType;

    /**
     * Echoed back in every StoveNotifier call and displayStoveUI call so the caller can match
     * replies to its request; it starts empty and is replaced by the request methods that take a
     * request id.
     */
    protected String mRequestId = "";

    /**
     * Read only by the password requestLogin; the join, resource, guest-fragment and
     * check-use-game requests show the spinner unconditionally, and refresh-token requests decide
     * by mUseUI instead.
     */
    protected boolean mUseProgressBar = true;
    /**
     * mUseUI picks dialogs over StoveNotifier callbacks for most failures and also makes
     * processLogin finish the Activity after success; isLoginModule makes failures notify and
     * finish the Activity rather than show a dialog.
     */
    protected boolean mUseUI = false;
    protected boolean isLoginModule = false;
    /**
     * Read only when processLogin gets return code 10102: if true and the last login type is 2, 9,
     * 6, 8 or 12, the TERMS_JOIN screen opens instead of reporting the error.
     */
    protected boolean isAutoJoin = true;
    /**
     * When true and this object is a RegisterPresenter, a successful result goes to
     * saveTransferInfo and requestTransferCheck instead of saveLoginInfo; replays after a sleep or
     * unregister prompt also send regist_flag 1.
     */
    protected boolean isTransfer = false;

    /**
     * Only changes how return code 11235 is handled: with it set, processLogin shows a token-error
     * dialog that returns to StartFragment instead of running the general 11235/10181 branch.
     */
    protected boolean isEasyLogin = false;
    /**
     * Written into the "age" entry of the user_info bundles built by requestLogin and
     * getMsdkUserInfo, only when it is non-empty.
     */
    protected String mAge;

    /**
     * Overwritten by the full requestLogin with its fbAccList argument, which the short overloads
     * pass as null, so readers must check for null as the 10102 branch does.
     */
    protected List<FbAccountInfo> mFbAccList = new ArrayList<>();
    /**
     * Sent as user_info for login types 2, 9 and 6, saved to the login-info file for account types
     * 1 and 10, and passed to the terms-join screen on 10102; requestLogin writes mAge into this
     * same Bundle, so the age stays in it afterwards.
     */
    protected Bundle mUserInfo;

    /**
     * One queue per presenter; Volley.newRequestQueue creates and starts it here, and destroy()
     * stops it.
     */
    protected final RequestQueue mQueue;

    protected boolean mTransferModuleUseUI = false;

    public LoginPresenter(Context context) {
        mContext = context;
        mQueue = Volley.newRequestQueue(mContext);
    }

    public boolean isTransferModuleUseUI() {
        return mTransferModuleUseUI;
    }

    public void setTransferModuleUseUI(boolean transferModuleUseUI) {
        this.mTransferModuleUseUI = transferModuleUseUI;
    }

    /**
     * Same effect as setRequestId; both replace the id echoed in later notifications.
     */
    public void setRequestID(String requestID) {
        this.mRequestId = requestID;
    }

    public void setGuestLoginListener(GuestLoginListener listener) {
        this.mGuestLoginListener = listener;
    }

    /**
     * When set, requestGuestLogin asks it to collect terms consent when no guest or login token
     * exists, instead of joining as a guest with no terms at once.
     */
    private GuestLoginListener mGuestLoginListener;

    public void destroy() {
        // Cancels every queued or running request from this presenter; Volley then delivers no
        // callback for them. The queue is then stopped, and the stored user info is dropped as well.
        mQueue.cancelAll(TAG);
        mQueue.stop();
        mUserInfo = null;
    }

    public String getmAge() {
        return mAge;
    }

    public void setmAge(String mAge) {
        this.mAge = mAge;
    }

    public void setTransfer(boolean transfer) {
        isTransfer = transfer;
    }

    public void setAutoJoin(boolean autoJoin) {
        isAutoJoin = autoJoin;
    }

    /**
     * Replaces the context used for preferences, dialogs, progress bar and Activity finishing;
     * listeners read mContext when they run, so a change affects requests already in flight.
     */
    public void setContext(Context context) {
        mContext = context;
    }

    public void setEasyLogin(boolean easyLogin) {
        isEasyLogin = easyLogin;
    }

    /**
     * Also sets mUseUI to the same value, so a later setUseUI call overrides the UI part of this
     * setting.
     */
    public void setLoginModule(boolean isLoginModule) {
        this.isLoginModule = isLoginModule;
        this.mUseUI = isLoginModule;
    }

    public void setRequestId(String mRequestId) {
        this.mRequestId = mRequestId;
    }

    /**
     * Passes a null error listener, which makes the full requestJoin install its default error
     * handler.
     */
    public void requestJoin(String memberId, final String passwd, int joinType, final String email,
                            final String accountId, final String age, final int registFlag,
                            String emailVerifyYn, List<Bundle> terms, List<FbAccountInfo> fbAccList,
                            final Response.Listener<JSONObject> listener) {
        requestJoin(memberId, passwd, joinType, email, accountId, age, registFlag, emailVerifyYn,
                terms, fbAccList, listener, null);
    }

    /**
     * Uses an empty age, so the user_info bundle gets no "age" entry.
     */
    public void requestJoin(String memberId, final String passwd, int joinType, final String email,
                            final String accountId, int registFlag, String emailVerifyYn, List<Bundle> terms,
                            List<FbAccountInfo> fbAccList, final Response.Listener<JSONObject> listener) {
        requestJoin(memberId, passwd, joinType, email, accountId, "", registFlag, emailVerifyYn,
                terms, fbAccList, listener, null);
    }

    /**
     * <pre>
     * 회원가입 요청
     * </pre>
     *
     * @param memberId       account id
     * @param passwd         account password
     * @param joinType       Account Join Type (0 : 손님)
     * @param email          StoveAccount Email
     * @param accountId      StoveAccount ID
     * @param registFlag     1 일때만 regist_flag 전달
     * @param emailVerifyYn  email 소유 여부 확인  ex)Y, N
     * @param terms          회원가입 약관에 대한 값들
     * @param listener       request result connection
     * @param errorListener  request result error
     */
    public void requestJoin(String memberId, final String passwd, int joinType, final String email,
                            final String accountId, final String age, final int registFlag,
                            String emailVerifyYn, List<Bundle> terms, List<FbAccountInfo> fbAccList,
                            final Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Records the attempt for later replays; mRefreshToken is blanked so a sleep or unregister
        // replay takes the password login path.
        this.mMemberId = memberId;
        this.mPasswd = passwd;
        this.mLoginType = joinType;
        this.mRefreshToken = "";

        JsonObjectRequest request;
        //회원 가입 요청 구조 및 필수 데이터를 정의하는 부분
        Bundle params = new Bundle();
        // Fields every join carries: market game id, app version, device info bundle and referrer.
        params.putString("market_game_id", OnlineSetting.getInstance().getMarketGameId());
        params.putString("game_version", StoveUtils.getAppVersion(mContext));
        params.putBundle("device_info", StoveUtils.getBundleDeviceInfo(mContext));
        params.putString("referrer", StoveShare.getReferrerInfo(mContext));

        // The birth date is the fixed value "20100101" for every join; no argument changes it.
        params.putString("birth", "20100101");

        // email_verify_yn is left out when the argument is null or empty, as requestGuestJoin's
        // "N" is not.
        if (!TextUtils.isEmpty(emailVerifyYn)) {
            params.putString("email_verify_yn", emailVerifyYn);
        }

        StoveMsdkPush push = new StoveMsdkPush(mContext);
        String pushId = push.getToken();

        // push_id is always present; an empty string is sent when the push token is missing.
        if (!TextUtils.isEmpty(pushId)) {
            params.putString("push_id", pushId);
        } else {
            params.putString("push_id", "");
        }

        // 손님 가입일때 guest_flag 추가
        if (joinType == 0) {
            // Join type 0 is the guest join; only it adds guest_flag 1.
            params.putInt("guest_flag", 1);
        }

        // user_info is sent only when at least one of email, accountId or age is non-empty; then
        // email and account_id are always present, as empty strings if missing, while age appears
        // only when given. Example: email "a@b", others empty gives {email:"a@b", account_id:""}.
        if (!TextUtils.isEmpty(email) || !TextUtils.isEmpty(accountId) || !TextUtils.isEmpty(age)) {
            Bundle userInfo = new Bundle();

            if (!TextUtils.isEmpty(email)) {
                userInfo.putString("email", email);
            } else {
                userInfo.putString("email", "");
            }

            if (!TextUtils.isEmpty(accountId)) {
                userInfo.putString("account_id", accountId);
            } else {
                userInfo.putString("account_id", "");
            }

            if (!TextUtils.isEmpty(age)) {
                userInfo.putString("age", age);
            }

            params.putBundle("user_info", userInfo);
        }

        // regist_flag is sent only when it equals 1; any other value leaves the key out.
        if (registFlag == 1) {
            params.putInt("regist_flag", registFlag);
        }

        // The cast requires callers to pass an ArrayList (or null); any other List implementation
        // fails with ClassCastException before the request is built. A null list is sent as an
        // empty terms_list.
        if (terms != null) {
            params.putParcelableArrayList("terms_list", (ArrayList<Bundle>) terms);
        } else {
            params.putParcelableArrayList("terms_list", new ArrayList<Bundle>());
        }

        //페이스북 회원 정보 이관을 위한 정보 추가
        params.putParcelableArrayList("fb_account_list", (ArrayList<FbAccountInfo>) fbAccList);

        // For a guest join member_id and password are null, as requestGuestJoin passes them.
        params.putString("member_id", memberId);
        params.putString("password", passwd);
        params.putInt("join_type", joinType);


        //회원가입 REST API에 대한 리스너 지정 및 수행
        request = StoveUtils.newStoveRequest(mContext,
                Request.Method.POST,
                StoveURL.STOVE_SERVER_API_AUTH_JOIN,
                params,
                listener,
                errorListener != null ? errorListener : new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Default error handler: clears the spinner and logs; a network-error
                        // dialog appears only when mContext is an Activity, so a non-Activity
                        // caller gets no callback at all.
                        StoveProgress.destroyProgressBar();
                        StoveLogger.e(TAG, "Valid Register Error...", error);
                        if (mContext instanceof Activity) {
                            final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                            builder.setMessage(S.getString(mContext, "common_ui_label_networkcontents"));
                            builder.setPositiveButton(android.R.string.ok, null);
                            builder.show();
                        }
                    }
                });

        // When newStoveRequest returns null nothing is queued, no spinner is shown and neither
        // listener ever runs.
        if (request != null) {
            // The spinner is always shown for joins; each listener is expected to remove it with
            // destroyProgressBar.
            StoveProgress.createProgressBar(mContext, false);
            request.setTag(TAG);
            mQueue.add(request);
        }
    }

    /**
     * 로그인 요청
     *
     * @param requestId   API 요청 고유 ID
     * @param memberId    회원 ID(StoveAccount)
     * @param passwd      회원 비밀번호(StoveAccount)
     * @param loginType   계정 종류(StoveAccount ID, Google..)
     * @param regist_flag 전환일때만 지정(1). 일반 로그인시에는 0.
     * @param fbAccList   facebook resource list
     */
    public void requestLogin(final String requestId, final String memberId,
                             final String passwd, final int loginType,
                             final int regist_flag, final List<FbAccountInfo> fbAccList) {

        // Stores the request id and credentials, then delegates to the full requestLogin, which
        // stores them again and also keeps fbAccList.
        this.mRequestId = requestId;
        this.mMemberId = memberId;
        this.mPasswd = passwd;
        this.mLoginType = loginType;
        this.mRefreshToken = "";

        requestLogin(memberId, passwd, loginType, regist_flag, fbAccList, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Removes the spinner the inner requestLogin may have created, then parses
                        // the body as LoginResult and lets processLogin decide what happens next.
                        StoveProgress.destroyProgressBar();

                        //로그인 completed
                        processLogin(mContext, StoveGson.gson.fromJson(response.toString(), LoginResult.class));
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        StoveProgress.destroyProgressBar();
                        // In login-module mode a network failure reports 39001 and finishes the
                        // Activity, but only when mContext is an Activity; otherwise a
                        // non-cancelable network-error dialog is shown.
                        if (isLoginModule) {
                            if (mContext instanceof Activity) {
                                StoveNotifier.notifyLogin(new LoginModel(mRequestId, 39001, "Network Error"));
                                ((Activity) mContext).finish();
                            }
                        } else {
                            final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                            builder.setMessage(R.string.common_ui_label_networkcontents);
                            builder.setCancelable(false);
                            builder.setPositiveButton(S.getStringId(mContext, "register_ui_button_confirm"), null);
                            builder.show();
                        }

                    }
                });

    }

    public void requestLogin(final String requestId, String memberId, final String passwd,
                             int loginType, List<FbAccountInfo> fbAccList) {
        // Ordinary login: regist_flag 0, so the key is not sent.
        requestLogin(requestId, memberId, passwd, loginType, 0, fbAccList);
    }

    public void requestLogin(final String requestId, String memberId, final String passwd,
                             int loginType) {
        // No FbAccountInfo list: fb_account_list is sent as null and mFbAccList becomes null.
        requestLogin(requestId, memberId, passwd, loginType, null);
    }


    /**
     * 로그인 요청 구조 및 데이터 정의 부분
     *
     * @param memberId      회원 ID(StoveAccount)
     * @param passwd        회원 비밀번호(StoveAccount)
     * @param loginType     계정 종류(StoveAccount ID, Google..)
     * @param regist_flag   전환일때만 지정(1). 일반 로그인시에는 0.
     * @param fbAccList     facebook resource list
     * @param listener      request result connection
     * @param errorListener request result error
     */
    public void requestLogin(final String memberId, final String passwd,
                             final int loginType, final int regist_flag,
                             final List<FbAccountInfo> fbAccList,
                             final Response.Listener<JSONObject> listener,
                             final Response.ErrorListener errorListener) {
        // Blanking mRefreshToken makes later replays use these credentials rather than a token.
        this.mMemberId = memberId;
        this.mPasswd = passwd;
        this.mLoginType = loginType;
        this.mFbAccList = fbAccList;
        this.mRefreshToken = "";

        Bundle params = new Bundle();
        params.putString("market_game_id", OnlineSetting.getInstance().getMarketGameId());
        params.putString("game_version", StoveUtils.getAppVersion(mContext));
        params.putBundle("device_info", StoveUtils.getBundleDeviceInfo(mContext));
        // Password grant: client id and client secret come from StoveConfig constants and go with
        // every password login.
        params.putString("grant_type", "password");
        params.putString("client_id", StoveConfig.STOVE_CLIENT_ID);
        params.putString("client_secret", StoveConfig.STOVE_CLIENT_SECRET);
        params.putString("member_id", memberId);
        params.putString("password", passwd);
        params.putInt("login_type", loginType);

        // Login types 2, 9 and 6 send the user_info prepared earlier with setUserInfo, adding mAge
        // into that Bundle; if setUserInfo was never called no user_info is sent for them. Type 1
        // builds user_info from memberId, and any other type sends none.
        if (2 == loginType ||
                9 == loginType ||
                6 == loginType) {
            if (mUserInfo != null) {
                if (!TextUtils.isEmpty(mAge)) {
                    mUserInfo.putString("age", mAge);
                }
                params.putBundle("user_info", mUserInfo);
            }
        } else if (1 == loginType) {
            // Type 1 uses the member id as both email and account_id. Example: memberId "abc" with
            // mAge "20" gives {email:"abc", account_id:"abc", age:"20"}; an empty memberId gives
            // empty strings for both.
            Bundle userInfo = new Bundle();

            if (!TextUtils.isEmpty(memberId)) {
                userInfo.putString("email", memberId);
            } else {
                userInfo.putString("email", "");
            }

            if (!TextUtils.isEmpty(memberId)) {
                userInfo.putString("account_id", memberId);
            } else {
                userInfo.putString("account_id", "");
            }

            if (!TextUtils.isEmpty(mAge)) {
                userInfo.putString("age", mAge);
            }

            params.putBundle("user_info", userInfo);
        }

        //페이스북 회원 정보 이관을 위한 정보 추가
        params.putParcelableArrayList("fb_account_list", (ArrayList<FbAccountInfo>) fbAccList);
        // regist_flag 1 is sent only for conversions; the normal value 0 leaves the key out.
        if (regist_flag == 1) {
            params.putInt("regist_flag", regist_flag);
        }

        //push ID를 서버에 전달
        StoveMsdkPush push = new StoveMsdkPush(mContext);
        // As in the join, push_id is always sent, empty when no push token exists.
        String pushId = push.getToken();

        if (!TextUtils.isEmpty(pushId)) {
            params.putString("push_id", pushId);
        } else {
            params.putString("push_id", "");
        }


        // This overload of newStoveRequest takes no HTTP method, unlike the join, which passes
        // POST explicitly.
        JsonObjectRequest request = StoveUtils.newStoveRequest(mContext,
                StoveURL.STOVE_SERVER_API_AUTH_LOGIN,
                params,
                listener,
                errorListener == null ? new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        StoveProgress.destroyProgressBar();
                        StoveLogger.e(TAG, "Valid Register Error...", error);
                        if (mContext instanceof Activity) {
                            final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                            builder.setMessage(S.getString(mContext, "common_ui_label_networkcontents"));
                            builder.setPositiveButton(android.R.string.ok, null);
                            builder.show();
                        }

                    }
                } : errorListener);

        if (request != null) {
            // The spinner for password login is the only one controlled by setUseProgressBar.
            if (mUseProgressBar) {
                StoveProgress.createProgressBar(mContext, false);
            }
            request.setTag(TAG);
            mQueue.add(request);
        }
    }


    /**
     * <pre>
     * SDK Web 요청에 대한 결과 처리 (name=key값)
     * </pre>
     */
    public void requestGetResource(final String requestId, String key) {
        // Asks the server for the resource stored under key. On return_code 0 a reply with api_id
        // 26 and the returned value goes to notifyHelpMessage; otherwise, and on network errors, a
        // BaseResult with api id 26 goes to notifyBaseModel.
        mRequestId = requestId;
        Bundle params = new Bundle();
        params.putString("key", key);

        JsonObjectRequest request = StoveUtils.newStoveRequest(mContext,
                StoveURL.STOVE_SERVER_URL_SDKWEB_RESOURCE,
                params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        StoveProgress.destroyProgressBar();

                        // optInt yields 0 when return_code is missing, so a reply without it is
                        // handled as success.
                        int returnCode = response.optInt("return_code");
                        if (returnCode == 0) {
                            JSONObject json = new JSONObject();
                            try {
                                json.put("api_id", 26);
                                json.put("request_id", requestId);
                                json.put("return_code", 0);
                                json.put("return_message", "Success");
                                // optString yields an empty string when "value" is absent, so the
                                // caller then receives "".
                                json.put("value", response.optString("value"));
                            } catch (Exception e) {
                                StoveLogger.e(TAG, "", e);
                            }

                            StoveNotifier.notifyHelpMessage(json);
                        } else {
                            String ret_msg = response.optString("return_message");
                            // A failure without a server message is reported as "Fail" with code
                            // -1, not the server's own return code.
                            if (TextUtils.isEmpty(ret_msg)) {
                                ret_msg = "Fail";
                            }
                            StoveNotifier.notifyBaseModel(new BaseResult(26, requestId, -1, ret_msg));
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        StoveLogger.e(TAG, "", error);
                        StoveProgress.destroyProgressBar();

                        // The developer toast and the 39001 "Network Error" notification are both
                        // sent for any Volley error.
                        StoveToast.showDevToast(mContext, "getResource", 39001, "Network Error");
                        StoveNotifier.notifyBaseModel(new BaseResult(26, requestId, 39001, "Network Error"));
                    }
                });

        if (request != null) {
            StoveProgress.createProgressBar(mContext, false);
            request.setTag(TAG);
            mQueue.add(request);
        }
    }

    public void requestRefreshTokenLogin(String requestId, String refreshToken,
                                         boolean isGuestLogin) {
        // Records a token-based attempt: member id and password are blanked and mLoginType becomes
        // -1, so a later 10102 reply never takes the auto-join path, which needs type 2, 9, 6, 8
        // or 12.
        mRequestId = requestId;
        mRefreshToken = refreshToken;
        mMemberId = "";
        mPasswd = "";
        mLoginType = -1;
        // refreshToken must be non-null here. A token equal to the stored guest token, ignoring
        // case, is always sent as a guest login (login_type 0, guest_flag 1), whatever the caller
        // passed.
        if (refreshToken.equalsIgnoreCase(StoveShare.getGuestRefreshToken(mContext))) {
            isGuestLogin = true;
        }
        // The success listener parses the reply as AutoLoginResult before processLogin runs.
        requestRefreshTokenLogin(refreshToken, isGuestLogin, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                StoveProgress.destroyProgressBar();
                processLogin(mContext, StoveGson.gson.fromJson(response.toString(), AutoLoginResult.class));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Without UI, or without an Activity context, a network failure is reported as
                // 39001; with UI and an Activity a plain network-error dialog is shown instead.
                if (!mUseUI || !(mContext instanceof Activity)) {
                    StoveNotifier.notifyLogin(new LoginModel(mRequestId, 39001, "Network Error"));
                } else {
                    if (mContext instanceof Activity) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        builder.setMessage(R.string.common_ui_label_networkcontents);
                        builder.setPositiveButton(android.R.string.ok, null);
                        builder.show();
                    }
                }
            }
        });
    }

    /**
     * Passes a null error listener, so the full version installs its default error handler.
     */
    public void requestRefreshTokenLogin(String refreshToken, boolean isGuest, final Response.Listener<JSONObject> listener) {
        requestRefreshTokenLogin(refreshToken, isGuest, listener, null);
    }

    /**
     * <pre>
     * 회원 로그인(자동로그인 기능 포함)
     * </pre>
     *
     * @param refreshToken  회원 token
     * @param isGuest       손님 로그인 여부
     * @param listener      request result connection
     * @param errorListener request result error
     */
    public void requestRefreshTokenLogin(String refreshToken, boolean isGuest,
                                         final Response.Listener<JSONObject> listener, final Response.ErrorListener errorListener) {
        // Blanking the credentials and setting login type -1 marks this as a token login, so sleep
        // or unregister replays go back through requestRefreshTokenLogin.
        this.mRefreshToken = refreshToken;
        this.mMemberId = "";
        this.mPasswd = "";
        this.mLoginType = -1;

        //회원 자동 로그인 구조 및 데이터 정의
        Bundle params = new Bundle();
        params.putString("market_game_id", OnlineSetting.getInstance().getMarketGameId());
        params.putString("game_version", StoveUtils.getAppVersion(mContext));
        params.putBundle("device_info", StoveUtils.getBundleDeviceInfo(mContext));

        // refresh_token and login_type are sent only for a non-empty token; guests send login_type
        // 0, members the login type saved in StoveShare by saveLoginInfo. With an empty token the
        // request carries neither key.
        if (!TextUtils.isEmpty(refreshToken)) {
            params.putString("refresh_token", refreshToken);
            if (isGuest) {
                //손님 자동로그인
                params.putInt("login_type", 0);
            } else {
                //회원 자동 로그인
                params.putInt("login_type", StoveShare.getLoginType(mContext));
            }
        }

        //Push Id가 있을 경우 put
        StoveMsdkPush push = new StoveMsdkPush(mContext);
        String pushId = push.getToken();

        if (!TextUtils.isEmpty(pushId)) {
            params.putString("push_id", pushId);
        } else {
            params.putString("push_id", "");
        }

        // guest_flag follows isGuest alone, so it is sent even when the token was empty.
        if (isGuest) {
            params.putInt("guest_flag", 1);
        }

        // Refresh-token grant, with the same client id and secret as the password login.
        params.putString("grant_type", "refresh_token");
        params.putString("client_id", StoveConfig.STOVE_CLIENT_ID);
        params.putString("client_secret", StoveConfig.STOVE_CLIENT_SECRET);

        params.putString("referrer", StoveShare.getReferrerInfo(mContext));

        JsonObjectRequest request = StoveUtils.newStoveRequest(mContext,
                StoveURL.STOVE_SERVER_API_AUTH_AUTO_LOGIN,
                params,
                listener,
                errorListener == null ? new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        StoveProgress.destroyProgressBar();
                        StoveLogger.e(TAG, "Valid Register Error...", error);
                        if (mContext instanceof Activity) {
                            final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                            builder.setMessage(S.getString(mContext, "common_ui_label_networkcontents"));
                            builder.setPositiveButton(android.R.string.ok, null);
                            builder.show();
                        }

                    }
                } : errorListener);

        if (request != null) {
            // The spinner here depends on mUseUI, not on setUseProgressBar.
            if (mUseUI) {
                StoveProgress.createProgressBar(mContext, false);
            }
            request.setTag(TAG);
            mQueue.add(request);
        }
    }

    /**
     * Tells the server that the guest consent ("fragment") step is done for the current session
     * token with account_type 0. Only on return_code 0 (a missing code counts as 0) is the local
     * GuestFragmentOk flag set; errors are just logged, so the flag stays false and processLogin
     * will call this again on the next guest login.
     */
    public void requestGuestFragmentComplete() {

        Bundle params = new Bundle();
        params.putString("refresh_token", Stove.getRefreshToken());
        params.putInt("account_type", 0);
        params.putString("market_game_id", OnlineSetting.getInstance().getMarketGameId());

        JsonObjectRequest request = StoveUtils.newStoveRequest(mContext,
                StoveURL.STOVE_SERVER_API_AUTH_FRAGMENT_COMPLETE,
                params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        StoveProgress.destroyProgressBar();
                        int returnCode = response.optInt("return_code");
                        if (returnCode == 0) {
                            StoveShare.setGuestFragmentOk(mContext, true);

                            //response의 context 에서 refresh_token_delete_yn 값이 Y 일때만 guest 파일 token 삭제
                            JSONObject jsonContext = response.optJSONObject("context");
                            // The guest token file is removed only when the reply's context object
                            // is present and its refresh_token_delete_yn is exactly "Y"; any other
                            // value keeps the file.
                            if (jsonContext != null) {
                                String term_use = jsonContext.optString("refresh_token_delete_yn");
                                if ("Y".equals(term_use)) {
                                    StoveFile.removeGuestRefreshToken();
                                }
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        StoveProgress.destroyProgressBar();
                        StoveLogger.e(TAG, "Fragment Complete Error...", error);
                        // 실패시 추가 처리 없음
                    }
                });

        if (request != null) {
            StoveProgress.createProgressBar(mContext, false);
            request.setTag(TAG);
            mQueue.add(request);
        }
    }

    /**
     * <pre>
     * 게스트로그인 전 체크
     *
     * guest 파일이 존재하고 fragment 동의가 완료되지 않았으면 게임 사용 여부 확인 후 손님 로그인,
     * 아니면 바로 손님 로그인
     * </pre>
     *
     * @param requestId
     * @param isAutoLogin 자동로그인 기능 사용 여부
     */
    public void requestGuestCheckFragment(String requestId, boolean isAutoLogin) {
        // Decides whether the server must first confirm the guest file's token: only when a guest
        // info file exists and the consent flag is still false; otherwise the guest login runs at
        // once.
        mRequestId = requestId;

        if (StoveFile.existGuestInfo() && !StoveShare.isGuestFragmentOk(mContext)) {
            requestCheckUseGame(isAutoLogin);
        } else {
            requestGuestLogin(isAutoLogin);
        }
    }

    /**
     * 게스트 관련 게임 사용 여부 체크 API
     *
     * @param isAutoLogin 자동로그인 기능 사용 여부
     */
    private void requestCheckUseGame(final boolean isAutoLogin) {
        //게임 사용 여부 체크 API 설정 부분 및 데이터 정의
        Bundle params = new Bundle();
        // The token comes from the guest file (StoveFile), not from the preference store that
        // requestGuestLogin reads.
        params.putString("refresh_token", StoveFile.getGuestRefreshToken());
        params.putInt("account_type", 0);
        params.putString("market_game_id", OnlineSetting.getInstance().getMarketGameId());

        JsonObjectRequest request = StoveUtils.newStoveRequest(mContext, StoveURL.STOVE_SERVER_API_AUTH_CHECK_USE_GAME, params,
                //게임 사용 여부 요청 결과 response에 대한 처리 부분
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        StoveProgress.destroyProgressBar();

                        int returnCode = response.optInt("return_code");
                        String returnMessage = response.optString("return_message");
                        // On success with game_use_yn "Y" the file token is copied into
                        // preferences, so the following requestGuestLogin finds a guest token and
                        // logs in; with any other value it may find none and go to the join path.
                        // The guest login runs in both cases.
                        if (returnCode == 0) {
                            JSONObject jsonContext = response.optJSONObject("context");
                            if (mContext != null) {
                                String gameUseYn = jsonContext.optString("game_use_yn");
                                if ("Y".equals(gameUseYn)) {
                                    StoveShare.setGuestRefreshToken(mContext, StoveFile.getGuestRefreshToken());
                                }
                            }

                            //손님로그인처리
                            requestGuestLogin(isAutoLogin);
                        } else {
                            // A failure without a server message shows or reports "Fail"; without
                            // UI it is sent with code -1.
                            if (TextUtils.isEmpty(returnMessage)) {
                                returnMessage = "Fail";
                            }

                            if (mUseUI) {
                                if (mContext instanceof Activity) {
                                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mContext);
                                    builder.setMessage(returnMessage);
                                    builder.setCancelable(false);
                                    builder.setPositiveButton(R.string.register_ui_button_confirm,
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    dialog.dismiss();
                                                }
                                            });

                                    builder.show();
                                }

                            } else {
                                StoveNotifier.notifyLogin(mContext, mRequestId, -1, returnMessage);
                            }
                        }
                    }
                },
                //결과요청 error 처리 부분
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        StoveProgress.destroyProgressBar();
                        StoveLogger.e(TAG, "Check Use Game Error...", error);
                        // With UI but a non-Activity context no dialog is shown and no
                        // notification is sent.
                        if (mUseUI) {
                            if (mContext instanceof Activity) {
                                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mContext);
                                builder.setMessage(R.string.common_ui_label_networkcontents);
                                builder.setCancelable(false);
                                builder.setPositiveButton(R.string.register_ui_button_confirm,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.dismiss();
                                            }
                                        });

                                builder.show();
                            }

                        } else {
                            StoveNotifier.notifyLogin(mContext, mRequestId, 39001, "Network Error");
                        }
                    }
                });

        if (request != null) {
            StoveProgress.createProgressBar(mContext, false);
            request.setTag(TAG);
            mQueue.add(request);
        }
    }


    /**
     * <pre>
     * 저장된 refresh token 으로 손님 자동로그인을 수행하는 부분
     *
     * 저장된 token 이 없으면 손님 가입(약관 동의 선행)을 진행한다
     * </pre>
     *
     * @param isAutoLogin 자동로그인 기능 사용 여부
     */
    private void requestGuestLogin(final boolean isAutoLogin) {

        // Chooses the token for a guest login: the current session's login token when isAutoLogin
        // is true, otherwise the stored guest token.
        String refreshToken = "";

        if (isAutoLogin) { //계정로그인인 경우 현재 세션의 token넣도록
            refreshToken = StoveShare.getLoginRefreshToken(mContext);
        } else { //아닌 경우 guest token을 로그인 및 가입시 사용
            refreshToken = StoveShare.getGuestRefreshToken(mContext);
        }

        // 정리 refresh_token null 값 방어 코드
        // 손님 가입 (약관 동의 선행)
        if (TextUtils.isEmpty(refreshToken) && TextUtils.isEmpty(StoveShare.getGuestRefreshToken(mContext))) {
            // The join path is taken only when the chosen token and the guest token are both
            // empty; a set listener gets onNeedAgreeTerms, otherwise a guest join starts with no
            // terms.
            if (mGuestLoginListener != null) {
                mGuestLoginListener.onNeedAgreeTerms();
            } else {
                requestGuestJoin(null);
            }

        } else { // 손님 로그인 (token 체크) 부분 : 저장되어 있는 값 없을 시 기존 값 그대로 사용

            // Falls back to the guest token. Example: isAutoLogin true, login token "", guest
            // token "g1" uses "g1". The request is always sent as a guest (isGuest true), even
            // when the token came from the login token.
            if (TextUtils.isEmpty(refreshToken)) {
                refreshToken = StoveShare.getGuestRefreshToken(mContext);
            }

            // The auto-login preference is turned on before the request is sent, so it stays on
            // even if the request fails.
            StoveShare.setAutoLogin(mContext, true);

            // 정리요청 변수 : refresh_token
            requestRefreshTokenLogin(refreshToken, true,
                    // 요청에 대한 결과 callback 리스너
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            StoveProgress.destroyProgressBar();
                            processLogin(mContext, StoveGson.gson.fromJson(response.toString(), AutoLoginResult.class));
                        }
                    },
                    // 정리 error listener
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            StoveProgress.destroyProgressBar();
                            StoveLogger.e(TAG, "Valid Register Error...", error);
                            if (mUseUI) {
                                if (mContext instanceof Activity) {
                                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mContext);
                                    builder.setMessage(R.string.common_ui_label_networkcontents);
                                    builder.setCancelable(false);
                                    builder.setPositiveButton(R.string.register_ui_button_confirm,
                                            new AlertDialog.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    dialog.dismiss();
                                                }
                                            });

                                    builder.show();
                                }

                            } else {
                                StoveNotifier.notifyLogin(mContext, mRequestId, 39001, "Network Error");
                            }
                        }
                    }
            );
        }
    }

    /**
     * <pre>
     * 정리 자동로그인 요청
     * </pre>
     *
     * @param requestId
     * @param isGuestLogin
     */
    public void requestAutologin(final String requestId, boolean isGuestLogin) {
        // Non-guest requests read the login token, but are still sent as guest when the saved
        // login type is 0 or the login token equals the guest token ignoring case. Example: login
        // type 1, login token "ABC", guest token "abc" gives a guest request.
        mRequestId = requestId;
        String refreshToken = "";

        if (isGuestLogin) {
            refreshToken = StoveShare.getGuestRefreshToken(mContext);
        } else {
            //일반로그인 또는 회원가입의 경우
            refreshToken = StoveShare.getLoginRefreshToken(mContext);

            //계정로그인시 게스트로그인이거나 게스트에서 전환한 회원의 경우 자동로그인
            int login_type = StoveShare.getLoginType(mContext);
            if (login_type == 0
                    || StoveShare.getGuestRefreshToken(mContext).equalsIgnoreCase(refreshToken)) {
                isGuestLogin = true;
            }
        }

        // Success parses AutoLoginResult into processLogin; failures show a dialog with UI and an
        // Activity, notify 39001 without UI, and do nothing with UI but no Activity.
        requestRefreshTokenLogin(refreshToken, isGuestLogin,
                // 정리callback listener
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        StoveProgress.destroyProgressBar();

                        processLogin(mContext, StoveGson.gson.fromJson(response.toString(), AutoLoginResult.class));
                    }
                },
                // 정리error listener
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        StoveProgress.destroyProgressBar();
                        StoveLogger.e(TAG, "Valid Register Error...", error);
                        if (mUseUI) {
                            if (mContext instanceof Activity) {
                                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mContext);
                                builder.setMessage(R.string.common_ui_label_networkcontents);
                                builder.setCancelable(false);
                                builder.setPositiveButton(R.string.register_ui_button_confirm,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.dismiss();
                                            }
                                        });

                                builder.show();
                            }

                        } else {
                            StoveNotifier.notifyLogin(new LoginModel(mRequestId, 39001, "Network Error"));
                        }
                    }
                });
    }

    /**
     * c is used only to read the saved login type; tokens come from mContext. Unlike the
     * request-id variant, a login token equal to the guest token does not switch to guest mode
     * here, only login type 0 does.
     */
    public void requestAutologin(Context c, boolean isGuestLogin,
                                 final Response.Listener<JSONObject> listener,
                                 final Response.ErrorListener errorListener) {
        String refreshToken = "";
        if (isGuestLogin) {
            refreshToken = StoveShare.getGuestRefreshToken(mContext);
        } else {
            //일반로그인 또는 회원가입의 경우
            refreshToken = StoveShare.getLoginRefreshToken(mContext);

            //게스트 계정이면 손님 자동로그인
            int login_type = StoveShare.getLoginType(c);
            if (login_type == 0) {
                isGuestLogin = true;
            }
        }
        requestRefreshTokenLogin(refreshToken, isGuestLogin, listener, errorListener);

    }

    /**
     * Keeps the current mRequestId; failure handling matches the password requestLogin: login
     * module notifies 39001 and finishes the Activity, otherwise a dialog is shown.
     */
    public void requestAutologin(boolean isGuestLogin) {
        String refreshToken = "";
        if (isGuestLogin) {
            refreshToken = StoveShare.getGuestRefreshToken(mContext);
        } else {
            //일반로그인 또는 회원가입의 경우
            refreshToken = StoveShare.getLoginRefreshToken(mContext);
        }
        requestRefreshTokenLogin(refreshToken, isGuestLogin, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                StoveProgress.destroyProgressBar();
                processLogin(mContext, StoveGson.gson.fromJson(response.toString(), AutoLoginResult.class));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isLoginModule) {
                    if (mContext instanceof Activity) {
                        StoveNotifier.notifyLogin(new LoginModel(mRequestId, 39001, "Network Error"));
                        ((Activity) mContext).finish();
                    }
                } else {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setMessage(R.string.common_ui_label_networkcontents);
                    builder.setCancelable(false);
                    builder.setPositiveButton(S.getStringId(mContext, "register_ui_button_confirm"), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }
            }
        });
    }

    /**
     * Lets the caller handle success; errors go to the default handler of
     * requestRefreshTokenLogin.
     */
    public void requestAutologin(boolean isGuestLogin, final Response.Listener<JSONObject> listener) {
        String refreshToken = "";
        if (isGuestLogin) {
            refreshToken = StoveShare.getGuestRefreshToken(mContext);
        } else {
            //일반로그인 또는 회원가입의 경우
            refreshToken = StoveShare.getLoginRefreshToken(mContext);
        }
        requestRefreshTokenLogin(refreshToken, isGuestLogin, listener);
    }

    /**
     * Guest join: join type 0, registFlag 0, email_verify_yn "N" and no member id, password,
     * email, account id or age, so guest_flag 1 is sent and user_info is omitted.
     */
    public void requestGuestJoin(List<Bundle> terms) {
        requestJoin(null, null, 0, null,
                null, "", 0, "N", terms, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        StoveProgress.destroyProgressBar();
                        StoveLogBridge logBridge = StoveLogBridge.getInstance(mContext);
                        // The raw join reply goes to the log bridge before it is parsed and
                        // handled.
                        logBridge.sendJoin(response.toString());

                        processLogin(mContext, StoveGson.gson.fromJson(response.toString(), JoinResult.class));
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        StoveProgress.destroyProgressBar();
                        StoveLogger.e(TAG, "Valid Register Error...", error);

                        StoveLogBridge logBridge = StoveLogBridge.getInstance(mContext);
                        // On a network error the log bridge still receives a join record, built
                        // from a RegisterModel with code 39001.
                        logBridge.sendJoin(StoveGson.gson.toJson(new RegisterModel(mRequestId, 39001, "Network Error")));

                        if (mUseUI) {
                            if (mContext instanceof Activity) {
                                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mContext);
                                builder.setMessage(R.string.common_ui_label_networkcontents);
                                builder.setCancelable(false);
                                builder.setPositiveButton(R.string.register_ui_button_confirm,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.dismiss();
                                            }
                                        });
                                builder.show();
                            }
                        } else {
                            StoveNotifier.notifyLogin(mContext, mRequestId, 39001, "Network Error");
                        }
                    }
                });
    }

    /**
     * <pre>
     * 로그인 성공시 로그인 정보 저장
     * </pre>
     */
    public LoginInfo saveLoginInfo(AccountInfo accountInfo, ArrayList<CharacterInfoList> characterInfoList,
                                   long expiresIn, String accessToken, String refreshToken) {
        // Stores the new session in Stove: account, access token, expiry length, a fresh expiry
        // time and characters. It then saves the refresh token and login type to StoveShare and
        // returns a LoginInfo copied from accountInfo. The refreshToken argument is not read; the
        // token saved is the one inside accountInfo.
        StoveLogger.d("FixingPollution", "Save Login Info --------------");

        //로그인에 성공할 시 토큰 등 로그인에 관련 값들을 reset
        Stove.setAccountInfo(accountInfo);
        Stove.setAccessToken(mContext, accessToken);
        Stove.setExpiresIn(expiresIn);
        Stove.setExpire_time(mContext, Stove.getNewExpiresTime());
        Stove.setCharacterInfoList(characterInfoList);

        if (!StoveConfig.STOVE_FLAG_HEARTBEAT_TEST) {
            // The heartbeat interval is half the expiry length, using integer division first:
            // expiresIn 3600 gives 1800, and 3601 also gives 1800.
            HeartbeatService.HEART_BEAT_TIME = Math.round(expiresIn / 2);
        }

        LoginInfo loginInfo = new LoginInfo();
        // With a null accountInfo the session values above are still set, but nothing goes to
        // StoveShare and an empty LoginInfo is returned.
        if (accountInfo != null) {
            StoveShare.setLoginRefreshToken(mContext, accountInfo.getRefresh_token());
            StoveShare.setLoginType(mContext, accountInfo.getAccount_type());

            //최근 로그인 정보 저장
            int loginType = accountInfo.getAccount_type();
            // Account types 1, 10, 2, 9 and 6 go into the recent-login list; guest type 0 and
            // others do not.
            if (loginType == 1
                    || loginType == 10
                    || loginType == 2
                    || loginType == 9
                    || loginType == 6) {
                StoveLoginInfoManager.addRecentLoginInfo(mContext, accountInfo, true);
            }

            //계정 타입이 1, 10 일때는 로그인 정보 파일 저장
            if (accountInfo.getAccount_type() != 0 &&
                    (1 == accountInfo.getAccount_type() ||
                            10 == accountInfo.getAccount_type())) {

                // Only account types 1 and 10 are written to the login-info file, together with
                // mUserInfo, which may be null.
                StoveLoginInfoManager.addFileLoginInfo(mContext, accountInfo, mUserInfo);
            }

            loginInfo.setAccountType(accountInfo.getAccount_type());
            loginInfo.setMemberId(accountInfo.getMemberId());
            loginInfo.setMemberNo(accountInfo.getMember_no());
            loginInfo.setNickname(accountInfo.getAccount_nickname());
            loginInfo.setProfileImgUrl(accountInfo.getProfile_img_url());
            loginInfo.setGame_access_token(accountInfo.getGame_access_token());
            loginInfo.setEmail(accountInfo.getEmail());
            loginInfo.setEmail_verify_yn(accountInfo.getEmail_verify_yn());
            loginInfo.setProvider_os(accountInfo.getProvider_os());
            loginInfo.setProvider_cd(accountInfo.getProvider_cd());
            loginInfo.setGame_first_play_yn(accountInfo.getGame_first_play_yn());
            loginInfo.setTerms_info(accountInfo.getTerms_info());
        }
        // The log bridge receives a login event on every call, including when accountInfo is null.
        StoveLogBridge.getInstance(mContext).sendLogin(null);

        StoveLogger.d("FixingPollution", "-------------- Save Login Info");
        return loginInfo;
    }

    /**
     * Leaves the character list null.
     */
    public LoginInfo saveLoginInfo(AccountInfo accountInfo, long expiresIn, String accessToken, String refreshToken) {
        return saveLoginInfo(accountInfo, null, expiresIn, accessToken, refreshToken);
    }

    public void setUseProgressBar(boolean use) {
        mUseProgressBar = use;
    }

    public void setUseUI(boolean useUI) {
        mUseUI = useUI;
    }

    /**
     * Sets the user_info Bundle that requestLogin sends for login types 2, 9 and 6, and that
     * processLogin and saveLoginInfo reuse.
     */
    protected void setUserInfo(Bundle userInfo) {
        mUserInfo = userInfo;
    }

    /**
     * 로그인 처리 함수
     *
     * @param context
     * @param result
     */
    public void processLogin(Context context, BaseResult result) {

        // A null result is reported as 40000. With UI the Activity is finished; without it the
        // caller only gets the notification.
        if (result == null) {
            //정리 Json Parse error
            StoveNotifier.notifyLogin(new LoginModel(mRequestId, 40000, "Session Error. Check Platform Server."));

            if (mUseUI) {
                if (mContext instanceof Activity) {
                    ((Activity) mContext).finish();
                }
            }
            return;
        }

        // A missing return_code or message comes from the parsed model; only code 0 leads to
        // session handling, every other code picks one of the branches below.
        int returnCode = result.getReturn_code();
        String returnMessage = result.getReturn_message();
        AccountInfo accountInfo = null;
        ArrayList<CharacterInfoList> characterInfoList = null;
        UpdateInfo updateInfo = null;
        NoticeInfo noticeInfo = null;
        int expiresIn = 0;
        String accessToken = null;
        String refreshToken = null;

        if (returnCode == 0) {

            //회원 가입 결과 처리
            if (result instanceof JoinResult) {
                // Join replies carry no character list and no parent member number, so those stay
                // null or unchanged.
                JoinResult joinResult = (JoinResult) result;
                accountInfo = joinResult.getAccount_info();
                noticeInfo = joinResult.getNotice_info();
                updateInfo = joinResult.getUpdate_info();
                accessToken = joinResult.getAccess_token();
                expiresIn = joinResult.getExpires_in();

                if (accountInfo != null) {
                    refreshToken = accountInfo.getRefresh_token();
                }
            } else if (result instanceof AutoLoginResult) { // 자동로그인 결과 처리
                AutoLoginResult autoLoginResult = (AutoLoginResult) result;
                accountInfo = autoLoginResult.getAccount_info();
                noticeInfo = autoLoginResult.getNotice_info();
                updateInfo = autoLoginResult.getUpdate_info();
                accessToken = autoLoginResult.getAccess_token();
                expiresIn = Integer.valueOf(autoLoginResult.getExpires_in());
                characterInfoList = autoLoginResult.getCharacter_info_list();

                if (accountInfo != null) {
                    refreshToken = accountInfo.getRefresh_token();
                }
                // The parent member number is stored for token and password logins even when the
                // rest of the reply then leads to a notice or update screen.
                Stove.setParent_member_no(autoLoginResult.getParent_no());

            } else if (result instanceof LoginResult) {         // 로그인 결과 처리
                LoginResult loginResult = (LoginResult) result;
                accountInfo = loginResult.getAccount_info();
                noticeInfo = loginResult.getNotice_info();
                updateInfo = loginResult.getUpdate_info();
                accessToken = loginResult.getAccess_token();
                expiresIn = loginResult.getExpires_in();
                characterInfoList = loginResult.getCharacter_info_list();

                if (accountInfo != null) {
                    refreshToken = accountInfo.getRefresh_token();
                }
                Stove.setParent_member_no(loginResult.getParent_no());

            }

            // A notice comes first: notice_code 1 opens the NOTICE screen and any other code the
            // BAN screen. The session is not saved and no success is sent in this call.
            if (noticeInfo != null) {
                StoveLogger.d(TAG, "NoticeMessage!!");

                if (noticeInfo.getNotice_code() == 1) {
                    StoveSdk.displayStoveUI(mContext, mRequestId, "com.fenvozo.action.NOTICE", StoveGson.gson.toJson(noticeInfo));
                } else {
                    StoveSdk.displayStoveUI(mContext, mRequestId, "com.fenvozo.action.BAN", StoveGson.gson.toJson(noticeInfo));
                }
            } else {

                if (updateInfo != null) {
                    StoveLogger.d(TAG, "UpdateMessage!!");
                    // update_code 2 always opens the update screen; code 1 opens it only while the
                    // update cancel state is false. Either way the method returns without saving
                    // the session. Example: code 1 after a cancel continues to a normal login.
                    if (updateInfo.getUpdate_code() == 2 || (updateInfo.getUpdate_code() == 1 && !Stove.getUpdateCancelState())) {
                        StoveSdk.displayStoveUI(mContext, mRequestId, "com.fenvozo.action.UPDATE", StoveGson.gson.toJson(updateInfo));
                        return;
                    }
                }

                // The transfer path applies only to a RegisterPresenter; it saves the transfer
                // data and runs its transfer check instead of calling saveLoginInfo.
                if (isTransfer && this instanceof RegisterPresenter) {
                    ((RegisterPresenter) this).saveTransferInfo(accountInfo, characterInfoList, accessToken);
                    ((RegisterPresenter) this).requestTransferCheck();
                } else {
                    // Success without account_info opens the START screen and saves nothing.
                    if (accountInfo == null) {
                        StoveSdk.displayStoveUI(mContext, mRequestId, "com.fenvozo.action.START", null); // 정리 첫 로그인 부분 start fragment 호출
                    } else {
                        // The session is saved before the guest and password-policy checks, so it
                        // is stored even when the password change screen opens next.
                        saveLoginInfo(accountInfo, characterInfoList, expiresIn, accessToken, refreshToken);

                        boolean isGuestAccount = (accountInfo.getAccount_type() == 0);

                        // For a guest account, if consent is not yet marked and the guest file
                        // token equals the session's refresh token ignoring case, the server is
                        // told consent is complete, which sets the flag on success. In every other
                        // case the flag is set locally at once.
                        if (isGuestAccount) {
                            String guestRefreshToken = StoveFile.getGuestRefreshToken();
                            //손님자동로그인인 경우 fragment창이 띄워져야 하지만, fragment_ok(fragmentdialog 띄워졌는지 여부)가 false라면
                            //fragment창은 노출되면 안되는 경우에 해당한다 따라서 fragment_ok를 true로 변경
                            //그렇지만 guestxx.dat와 로그인한 guest_token이 일치하는 경우에는 서버에 fragment complete만 해주면 된다.
                            if (!StoveShare.isGuestFragmentOk(context) && !TextUtils.isEmpty(guestRefreshToken) && guestRefreshToken.equalsIgnoreCase(Stove.getRefreshToken())) {
                                requestGuestFragmentComplete();
                            } else {
                                StoveShare.setGuestFragmentOk(context, true);
                            }
                        }

                        // 정리 비밀번호 정책이 N 일시 통신 동작만 하고 PasswordFragment 분기
                        if ("N".equals(accountInfo.getPwd_policy_yn())) {
                            StoveSdk.displayStoveUI(context, mRequestId, "com.fenvozo.action.CHANGE_PASSWD", null);
                        } else { //정리 일반적인 로그인 성공 case. 로그인 성공 callback 함수

                            // Normal success: code 0 "Success" goes to the caller, cached online
                            // access tokens are cleared afterwards, and the Activity is finished
                            // when UI or module mode is on.
                            StoveNotifier.notifyLogin(
                                    mContext,
                                    mRequestId,
                                    0,
                                    "Success");

                            StoveOnlineAccessTokenSharedPreferences.removeAllToken(mContext);

                            if ((mUseUI || isLoginModule) && mContext instanceof Activity) {
                                ((Activity) mContext).finish();
                            }
                        }
                    }
                }
            }
        } else if (isEasyLogin && returnCode == 11235) {
            // Only reached with easy login and code 11235. The OK button removes the easy-login
            // entry from the recent list and puts a new StartFragment in stove_container, which
            // requires mContext to be a FragmentActivity.
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mContext);
            builder.setMessage(S.getStringId(mContext, "simplelogin_alert_notice_tokenerror"));
            builder.setCancelable(false);
            builder.setPositiveButton(S.getStringId(mContext, "register_ui_button_confirm"),
                    new android.app.AlertDialog.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            StoveLoginInfoManager.removeRecentLoginInfo(mContext, Stove.getEasyLoginAccInfo(), true);
                            FragmentManager manager = ((FragmentActivity) mContext).getSupportFragmentManager();
                            manager.beginTransaction().replace(R.id.stove_container, new StartFragment()).commit();
                        }
                    });
            builder.show();

        } else if (returnCode == 10102) {
            // Auto-join needs isAutoJoin and a last login type of 2, 9, 6, 8 or 12. The TERMS_JOIN
            // screen then gets the stored id, password, type, transfer and module flags, plus user
            // info and the FbAccountInfo list when present.
            if (isAutoJoin && ((2 == mLoginType) || (9 == mLoginType) ||
                    (6 == mLoginType) || (8 == mLoginType) || (12 == mLoginType))) {
                Bundle bundle = new Bundle();
                bundle.putString("stove_request_id", mRequestId);
                bundle.putString("stove_member_id", mMemberId);
                bundle.putString("stove_password", mPasswd);
                bundle.putInt("stove_join_type", mLoginType);
                bundle.putBoolean("stove_transfer", isTransfer);
                bundle.putBoolean("stove_is_module_menu", isLoginModule);

                if (mUserInfo != null) {
                    bundle.putParcelable("stove_user_info", mUserInfo);
                }

                if (mFbAccList != null) {
                    // Copied into a new ArrayList because putParcelableArrayList needs that type
                    // while mFbAccList is a List.
                    bundle.putParcelableArrayList("stove_fb_account_info", new ArrayList<FbAccountInfo>(mFbAccList));
                }

                // A failure converting the bundle to JSON is only printed, so no screen opens and
                // the caller gets no callback.
                try {
                    StoveSdk.displayStoveUI(context, mRequestId, "com.fenvozo.action.TERMS_JOIN", JSONUtil.getBundleToJson(bundle).toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // A UI caller outside module mode gets an account-or-password dialog; all other
                // callers get the server code, and module mode also finishes the Activity.
                if (mUseUI && !isLoginModule) {
                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mContext);
                    builder.setMessage(R.string.check_account_or_password);
                    builder.setCancelable(false);
                    builder.setPositiveButton(R.string.register_ui_button_confirm,
                            new android.app.AlertDialog.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });

                    builder.show();
                } else {
                    if (isLoginModule) {
                        if (mContext instanceof Activity) {
                            ((Activity) mContext).finish();
                        }
                    }
                    StoveNotifier.notifyLogin(new LoginModel(mRequestId, returnCode, returnMessage));
                }

            }

        } else if (returnCode == 11239) {
            // Sleeping account: the token and account come from a token or password login reply. A
            // join reply leaves both null, and showSleepUser then does nothing.
            AccountInfo accInfo = null;
            String accToken = null;

            if (result instanceof AutoLoginResult) {
                AutoLoginResult autoLoginResult = (AutoLoginResult) result;
                accInfo = autoLoginResult.getAccount_info();
                accToken = autoLoginResult.getAccess_token();
            } else if (result instanceof LoginResult) {
                LoginResult loginResult = (LoginResult) result;
                accInfo = loginResult.getAccount_info();
                accToken = loginResult.getAccess_token();
            }

            showSleepUser(accToken, accInfo);

        } else if (returnCode == 10172) {
            // Withdrawn account: the access token is stored in Stove at once for token and
            // password replies. memberNo stays -1 when no account info is present and is passed on
            // that way.
            String withdrawal_dt = "";
            long memberNo = -1;

            if (result instanceof AutoLoginResult) {
                AutoLoginResult autoLoginResult = (AutoLoginResult) result;
                accessToken = autoLoginResult.getAccess_token();
                Stove.setAccessToken(context, accessToken);

                accountInfo = autoLoginResult.getAccount_info();
                withdrawal_dt = autoLoginResult.getWithdrawal_dt();
            } else if (result instanceof LoginResult) {
                LoginResult loginResult = (LoginResult) result;
                accessToken = loginResult.getAccess_token();
                Stove.setAccessToken(context, accessToken);

                accountInfo = loginResult.getAccount_info();
                withdrawal_dt = loginResult.getWithdrawal_dt();
            }

            if (accountInfo != null) {
                memberNo = accountInfo.getMember_no();
            }
            if (!mUseUI) {
                Stove.setAccountInfo(accountInfo); // screen 30 reads the member number from Stove
            }

            showUnregisterUser(withdrawal_dt, accessToken, memberNo);

        } else if (returnCode == 11235 ||
                returnCode == 10181) {

            // Three outcomes for 11235 or 10181. Outside guest start mode with a saved non-guest
            // login type, the login token is dropped and the error is shown or reported. If the
            // login token is empty or differs from the guest token, the same happens. Only when
            // the two tokens match is the guest token dropped and the guest terms screen opened.
            String token = StoveShare.getLoginRefreshToken(context);

            //guest token이고 게스트token으로 auto로그인을 시도했을 경우에만 가입창으로 이동한다.
            if (!Stove.isGuestStartMode() && StoveShare.getLoginType(mContext) != 0) {
                // Clearing the login token stops the next auto-login from sending the same
                // rejected token.
                StoveShare.removeLoginRefreshToken(context);

                if (mUseUI && mContext instanceof Activity) {
                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mContext);
                    builder.setMessage(returnMessage);
                    builder.setCancelable(false);
                    builder.setPositiveButton(R.string.register_ui_button_confirm,
                            new android.app.AlertDialog.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });

                    builder.show();
                } else {
                    StoveNotifier.notifyLogin(new LoginModel(mRequestId, returnCode, returnMessage));
                    if (mUseUI) {
                        if (mContext instanceof Activity) {
                            ((Activity) mContext).finish();
                        }
                    }
                }

            } else if (TextUtils.isEmpty(token) || !token.equalsIgnoreCase(StoveShare.getGuestRefreshToken(context))) {
                // Example: guest start mode, login token "g1", guest token "g2" ends here because
                // the tokens differ; "g1" against "G1" would match and go to the guest terms
                // branch.
                StoveShare.removeLoginRefreshToken(context);

                if (mUseUI && mContext instanceof Activity) {
                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mContext);
                    builder.setMessage(returnMessage);
                    builder.setCancelable(false);
                    builder.setPositiveButton(R.string.register_ui_button_confirm,
                            new android.app.AlertDialog.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });

                    builder.show();
                } else {
                    StoveNotifier.notifyLogin(new LoginModel(mRequestId, returnCode, returnMessage));
                    if (mUseUI) {
                        if (mContext instanceof Activity) {
                            ((Activity) mContext).finish();
                        }
                    }
                }
            } else {
                //손님 token 삭제 후 손님 가입 약관 화면 표시
                StoveShare.removeGuestRefreshToken(context);
                // The online token held by FeedBridge is removed together with the guest token
                // before the terms screen opens.
                FeedBridge.getInstance().removeOnlineToken(context);

                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("stove_request_id", mRequestId);
                    bundle.putBoolean("stove_transfer", isTransfer);
                    bundle.putBoolean("stove_is_module_menu", isLoginModule);
                    bundle.putInt("stove_term_type", 1);

                    // Term type 1 with join type 0 makes the terms screen start a guest join.
                    bundle.putInt("stove_join_type", 0);

                    StoveSdk.displayStoveUI(mContext, mRequestId, "com.fenvozo.action.TERMS_JOIN", JSONUtil.getBundleToJson(bundle).toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        } else if (returnCode == 10122) {

            // During a transfer, module mode reports api id 36 and finishes the Activity, while
            // other callers see a punishment alert. Without a transfer the BAN screen opens with
            // the notice info from the reply, which may be null.
            if (isTransfer) {
                if (isLoginModule) {
                    if (mContext instanceof Activity) {
                        StoveNotifier.notifyBaseModel(new BaseResult(36, mRequestId, returnCode, returnMessage));
                        ((Activity) mContext).finish();
                    }
                } else {
                    StoveUtils.showAlert(mContext,
                            "",
                            S.getString(mContext, "stoveload_alert_error_punish"),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    if (isLoginModule) {
                                        if (mContext instanceof Activity) {
                                            ((Activity) mContext).finish();
                                        }
                                    }
                                }
                            });
                }

            } else {
                StoveSdk.displayStoveUI(context, mRequestId, "com.fenvozo.action.BAN", StoveGson.gson.toJson(parseNoticeInfo(result)));
            }

        } else if (returnCode == 15000) {
            // Code 15000 is reported with api id 1, then the Activity is finished unless it is
            // already finishing.
            StoveNotifier.notifyBaseModel(new BaseResult(1, mRequestId, returnCode, returnMessage));

            if (mContext != null && mContext instanceof Activity) {
                if (!((Activity) mContext).isFinishing()) {
                    ((Activity) mContext).finish();
                }
            }

        } else {

            // Any other code: a UI caller outside module mode with an Activity sees the server
            // message, or the network-error text when it is empty. Everyone else gets the code and
            // message, and module mode also finishes the Activity.
            if (!isLoginModule) {
                if (mUseUI && mContext instanceof Activity) {
                    if (TextUtils.isEmpty(returnMessage)) {
                        returnMessage = mContext.getString(R.string.common_ui_label_networkcontents);
                    }

                    android.app.AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setMessage(returnMessage);
                    builder.setCancelable(false);
                    builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // 에러 발생시 액티비티 finish
                            if (isLoginModule && mContext instanceof Activity) {
                                ((Activity) mContext).finish();
                            }
                        }
                    });

                    builder.show();
                } else {
                    StoveNotifier.notifyLogin(new LoginModel(mRequestId, returnCode, returnMessage));
                    if (isLoginModule && mContext instanceof Activity) {
                        ((Activity) mContext).finish();
                    }
                }
            } else {
                // 에러 발생시 액티비티 finish
                StoveNotifier.notifyLogin(new LoginModel(mRequestId, returnCode, returnMessage));
                if (isLoginModule && mContext instanceof Activity) {
                    ((Activity) mContext).finish();
                }
            }
        }
    }

    /**
     * Returns the notice info of a join, token-login or password-login result, and null for null
     * or any other result type.
     */
    private NoticeInfo parseNoticeInfo(BaseResult result) {
        NoticeInfo noticeInfo = null;

        if (result != null) {
            if (result instanceof JoinResult) {
                JoinResult joinResult = (JoinResult) result;
                noticeInfo = joinResult.getNotice_info();
            } else if (result instanceof AutoLoginResult) {
                AutoLoginResult autoLoginResult = (AutoLoginResult) result;
                noticeInfo = autoLoginResult.getNotice_info();
            } else if (result instanceof LoginResult) {
                LoginResult loginResult = (LoginResult) result;
                noticeInfo = loginResult.getNotice_info();
            }
        }

        return noticeInfo;
    }

    /**
     * Does nothing unless both the access token and account info are present. With UI it needs an
     * Activity to show the sleep alert; a UI caller with another context gets no response. Without
     * UI it stores the account and token in Stove and opens the SLEEP screen with the recorded
     * attempt as JSON.
     */
    private void showSleepUser(String accToken, AccountInfo accInfo) {
        if (accToken != null && accInfo != null) {
            if (mUseUI) {
                if (mContext instanceof Activity) {
                    long memberNo = accInfo.getMember_no();
                    StoveUtils.showSleepAccountAlert((Activity) mContext, memberNo, accToken, false, mRequestId,
                            new StoveUtils.OnSleepAccountListener() {

                                @Override
                                public void onAwake(int returnCode, String returnMessage) {
                                    // After a successful wake-up the last login is repeated: by
                                    // token when mRefreshToken is set, otherwise by password. A
                                    // transfer sends regist_flag 1, so a transfer with type 2
                                    // repeats as requestLogin(id, member, passwd, 2, 1, list).
                                    if (returnCode == 0) {
                                        if (!TextUtils.isEmpty(mRefreshToken)) {
                                            requestRefreshTokenLogin(mRequestId, mRefreshToken, false);
                                        } else {
                                            requestLogin(mRequestId, mMemberId, mPasswd, mLoginType, isTransfer ? 1 : 0, mFbAccList);
                                        }
                                    } else {
                                        // On failure the session is logged out unless a transfer
                                        // is running; module mode then finishes the Activity, logs
                                        // out again and reports the code under the login API id,
                                        // and other callers see an alert.
                                        if (!isTransfer) {
                                            Stove.logout(mContext);
                                        }
                                        if (isLoginModule) {
                                            if (mContext instanceof Activity) {
                                                ((Activity) mContext).finish();
                                            }
                                            Stove.logout(mContext);
                                            StoveNotifier.notifyBaseModel(new BaseResult(Stove.getLoginAPIId(), mRequestId, returnCode, returnMessage));
                                        } else {
                                            StoveUtils.showAlert(mContext,
                                                    "",
                                                    returnMessage,
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialogInterface, int i) {
                                                        }
                                                    });
                                        }
                                    }
                                }
                            });

                }
            } else {
                // The SLEEP screen gets the stored id, password, login type, refresh token and
                // module flag so it can repeat the login; JSON errors are ignored and may leave
                // keys out.
                JSONObject params = new JSONObject();
                try {
                    params.put("member_id", mMemberId);
                    params.put("passwd", mPasswd);
                    params.put("login_type", mLoginType);
                    params.put("refresh_token", mRefreshToken);
                    params.put("is_login_module", isLoginModule);
                } catch (Exception e) {
                }
                Stove.setAccountInfo(accInfo); // the sleep screen reads the member number and token from Stove
                Stove.setAccessToken(mContext, accToken);

                StoveSdk.displayStoveUI(mContext, mRequestId, "com.fenvozo.action.SLEEP", params.toString());
            }
        }
    }

    /**
     * Same pattern as showSleepUser for withdrawn accounts, except a missing token or member
     * number does not stop it. A successful cancel of the withdrawal repeats the last login, and a
     * manual-login choice in module mode finishes with 39003 "Task canceled".
     */
    private void showUnregisterUser(String withdrawal_dt, String accToken, long memberNo) {

        if (mUseUI) {
            if (mContext instanceof Activity) {
                StoveUtils.showUnregisterAccountAlert((Activity) mContext, memberNo, accToken, mRequestId, withdrawal_dt,
                        new StoveUtils.OnUnregistAccountListener() {

                            @Override
                            public void onUnregistCancel(int returnCode, String returnMessage) {
                                if (returnCode == 0) {
                                    if (!TextUtils.isEmpty(mRefreshToken)) {
                                        requestRefreshTokenLogin(mRequestId, mRefreshToken, false);
                                    } else {
                                        requestLogin(mRequestId, mMemberId, mPasswd, mLoginType, isTransfer ? 1 : 0, mFbAccList);
                                    }
                                } else {
                                    if (isLoginModule) {
                                        if (mContext instanceof Activity) {
                                            ((Activity) mContext).finish();
                                        }
                                        StoveNotifier.notifyBaseModel(new BaseResult(Stove.getLoginAPIId(), mRequestId, returnCode, returnMessage));
                                    } else {
                                        // Outside module mode a failed cancel only shows the
                                        // server message.
                                        StoveUtils.showAlert(mContext,
                                                "",
                                                returnMessage);
                                    }
                                }
                            }

                            @Override
                            public void onUnregistManualLogin() {
                                if (isLoginModule) {
                                    if (mContext instanceof Activity) {
                                        ((Activity) mContext).finish();
                                    }
                                    StoveNotifier.notifyBaseModel(new BaseResult(Stove.getLoginAPIId(), mRequestId, 39003, "Task canceled"));
                                }
                            }
                        });
            }
        } else {
            // use_ui is always false here because this branch runs only when mUseUI is false.
            JSONObject params = new JSONObject();
            try {
                params.put("withdraw_dt", withdrawal_dt);
                params.put("use_ui", mUseUI);
                params.put("member_id", mMemberId);
                params.put("passwd", mPasswd);
                params.put("login_type", mLoginType);
                params.put("refresh_token", mRefreshToken);
                params.put("is_login_module", isLoginModule);
            } catch (Exception e) {
            }

            StoveSdk.displayStoveUI(mContext, mRequestId, "com.fenvozo.action.UNREGISTER_CANCEL", params.toString());
        }
    }


    /**
     * Builds a user_info Bundle with the member id as both email and account_id, age when mAge is
     * set, and the sex, nickname and three profile image sizes from msdkUserInfo. Each of those
     * appears only when msdkUserInfo is non-null and is empty when missing. Example: memberId
     * "abc" with a null msdkUserInfo gives {email:"abc", account_id:"abc"}.
     */
    protected Bundle getMsdkUserInfo(String memberId, MsdkUserInfo msdkUserInfo) {
        Bundle userInfo = new Bundle();

        if (!TextUtils.isEmpty(memberId)) {
            userInfo.putString("email", memberId);
        } else {
            userInfo.putString("email", "");
        }

        if (!TextUtils.isEmpty(memberId)) {
            userInfo.putString("account_id", memberId);
        } else {
            userInfo.putString("account_id", "");
        }

        if (!TextUtils.isEmpty(mAge)) {
            userInfo.putString("age", mAge);
        }

        if (msdkUserInfo != null) {
            if (!TextUtils.isEmpty(msdkUserInfo.getSex())) {
                userInfo.putString("sex", msdkUserInfo.getSex());
            } else {
                userInfo.putString("sex", "");
            }

            if (!TextUtils.isEmpty(msdkUserInfo.getNickname())) {
                userInfo.putString("nickname", msdkUserInfo.getNickname());
            } else {
                userInfo.putString("nickname", "");
            }

            if (!TextUtils.isEmpty(msdkUserInfo.getProfile_image_small())) {
                userInfo.putString("profile_image_small", msdkUserInfo.getProfile_image_small());
            } else {
                userInfo.putString("profile_image_small", "");
            }

            if (!TextUtils.isEmpty(msdkUserInfo.getProfile_image_middle())) {
                userInfo.putString("profile_image_middle", msdkUserInfo.getProfile_image_middle());
            } else {
                userInfo.putString("profile_image_middle", "");
            }

            if (!TextUtils.isEmpty(msdkUserInfo.getProfile_image_big())) {
                userInfo.putString("profile_image_big", msdkUserInfo.getProfile_image_big());
            } else {
                userInfo.putString("profile_image_big", "");
            }
        }

        return userInfo;

    }

    /**
     * Lets the host collect terms consent itself before a guest join, since requestGuestLogin
     * calls onNeedAgreeTerms instead of joining when this is set.
     */
    public interface GuestLoginListener {
        void onNeedAgreeTerms();
    }
}
