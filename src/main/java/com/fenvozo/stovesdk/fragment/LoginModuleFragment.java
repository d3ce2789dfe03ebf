/*
 * Runs a login with no visible UI. onCreate builds the presenter and reads transfer mode and an
 * age from a JSON "stove_message" argument, so it must run before onViewCreated uses them.
 * onViewCreated reads the request id and login type, then starts the presenter login for that type
 * or an MSDK QQ or WeChat flow. For QQ and WeChat, a message that already holds "msdk_login_info"
 * is fetched and turned by processLogin into a social login or a failure notice; otherwise the
 * MSDK login starts and the fragment finishes. Activity results and teardown are forwarded to the
 * presenter.
 */
package com.fenvozo.stovesdk.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.fenvozo.stovemsdk.StoveMsdkAPI;
import com.fenvozo.stovemsdk.StoveMsdkCore;
import com.fenvozo.stovemsdk.data.MsdkUserInfo;
import com.fenvozo.stovesdkcore.core.StoveNotifier;
import com.fenvozo.stovesdkcore.fragment.StoveCoreFragment;
import com.fenvozo.stovesdkcore.models.BaseResult;
import com.fenvozo.stovesdkcore.presenter.StoveMSDKAuthPresenter;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.tencent.msdk.consts.EPlatform;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginModuleFragment extends StoveCoreFragment {
    private final static String TAG = LoginModuleFragment.class.getSimpleName();

    /**
     * Created in onCreate. Every login request, activity result and teardown goes through it, so
     * it must exist before onViewCreated runs.
     */
    private StoveMSDKAuthPresenter mPresenter;
    private String mReqId;
    /**
     * -1 means no type was read; onViewCreated then only logs an error and starts nothing.
     */
    private int mLoginType = -1;

    /**
     * Set only from "stove_transfer" in the message; onBackPressed acts only when it is true.
     */
    private boolean mIsTransfer = false;
    private String mAge;

    //region getter setter

    public String getmAge() {
        return mAge;
    }

    public void setmAge(String mAge) {
        this.mAge = mAge;
    }
    //endregion

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new StoveMSDKAuthPresenter(getActivity());
        mPresenter.setLoginModule(true);
        mPresenter.setUseUI(true);

        //region [설명] msdk transfer 설정 extra message가 전달되어야 한다.
        if (getArguments() != null && getArguments().containsKey("stove_message")) {
            String msg = getArguments().getString("stove_message");
            try {
                JSONObject jsonObject = new JSONObject(msg);
                mIsTransfer = jsonObject.optBoolean("stove_transfer", false);
                mPresenter.setTransfer(mIsTransfer);
                // optString returns "" for a missing key, so an absent or empty "age" leaves the
                // earlier mAge in place.
                if(!TextUtils.isEmpty(jsonObject.optString("age"))) {
                    mAge = jsonObject.optString("age");
                }
            }
            catch (JSONException e) {
                e.printStackTrace();
                mPresenter.setTransfer(false);
            }
        }
        else {
            mPresenter.setTransfer(false);
        }

        //endregion

    }

    //region onCreateView
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Empty placeholder view; the login flow is started in onViewCreated.
        return new View(getActivity());
    }



    //endregion

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle extras = getArguments();
        if(extras != null) {
            // Bundle.getInt returns 0 when the key is absent, so arguments without
            // "stove_join_type" yield 0, which matches no branch below.
            mReqId = extras.getString("stove_requestid");
            mLoginType = extras.getInt("stove_join_type");
        }

        if(mLoginType == -1) {
            StoveLogger.e(TAG, "JoinType Error is not null...");

        }
        else {
            // The age reaches the presenter before any login call below, so every branch sees it.
            if(!TextUtils.isEmpty(mAge)) {
                mPresenter.setmAge(mAge);
            }

            if (mLoginType == 9) {

                mPresenter.loginByGoogle(mReqId, null);
            } else if (mLoginType == 2) {

                mPresenter.loginByFacebook(mReqId, null);
            } else if (mLoginType == 6) {
                // no-op
            }
            else if (mLoginType == 10) {
                // Clearing FLAG_DIM_BEHIND stops the host window from darkening what lies behind
                // it while this login runs.
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

                String email = extras.getString("email");
                String passwd = extras.getString("password");

                // The progress bar is turned off before the email and password request is sent.
                mPresenter.setUseProgressBar(false);
                mPresenter.requestLogin(mReqId, email, passwd, 1);
            }
            else if(mLoginType == 8) {
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                // hasLoginInfo is true when MSDK has already put a result in the message;
                // processLogin then handles it once user info arrives.
                if (hasLoginInfo()) {
                    final StoveMsdkAPI stoveMsdkAPI = new StoveMsdkAPI(getActivity(), mReqId);
                    stoveMsdkAPI.getMyInfo(8, new StoveMsdkAPI.MsdkUserInfoListener() {
                        @Override
                        public void onResponse(MsdkUserInfo userInfo) {
                            processLogin(userInfo);
                        }
                    });
                } else {
                    StoveMsdkAPI stoveMsdkAPI = new StoveMsdkAPI(getActivity(), mReqId);
                    // Starts the QQ login with the MODULE return type and finishes at once,
                    // without waiting for a result here.
                    stoveMsdkAPI.loginQQ(StoveMsdkCore.LoginReturnType.MODULE);
                    finish();
                }
            }
            else if(mLoginType == 13) {
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                if (hasLoginInfo()) {
                    final StoveMsdkAPI stoveMsdkAPI = new StoveMsdkAPI(getActivity(), mReqId);
                    // Same as the QQ branch but with 12. processLogin chooses the social code from
                    // the stored platform, not from this value.
                    stoveMsdkAPI.getMyInfo(12, new StoveMsdkAPI.MsdkUserInfoListener() {
                        @Override
                        public void onResponse(MsdkUserInfo userInfo) {
                            processLogin(userInfo);
                        }
                    });
                } else {
                    StoveMsdkAPI stoveMsdkAPI = new StoveMsdkAPI(getActivity(), mReqId);
                    stoveMsdkAPI.loginWeChat(StoveMsdkCore.LoginReturnType.MODULE);
                    finish();
                }
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The presenter sees the result before the base class handles it.
        mPresenter.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        mPresenter.destroy();
        super.onDestroy();
    }

    /**
     * Called by the host, not an Android override. For types 2, 9 and 10 in transfer mode it
     * reports a "Task canceled" result with code 39003 and closes the activity; every other case
     * does nothing.
     */
    public void onBackPressed() {
        // Only handled when transfer is enabled
        if(mIsTransfer) {
            switch (mLoginType) {
                case 2:
                case 9:
                case 10:
                    BaseResult baseResult = new BaseResult(
                            36
                            , mReqId
                            , 39003
                            , "Task canceled");
                    // 로그인 취소 했으므로 로그인 취소 메시지 전송
                    StoveNotifier.notifyBaseModel(baseResult);
                    getActivity().finish();
                    break;
            }
        }
    }


    //MSDK
    private boolean hasLoginInfo() {
        // Returns true only when the message exists, parses and has "msdk_login_info"; a parse
        // error also yields false.
        try {
            if (getArguments() != null && getArguments().getString("stove_message") != null) {
                String message = getArguments().getString("stove_message");
                JSONObject json = new JSONObject(message);
                if (json.has("msdk_login_info")) {
                    return true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }


    private void processLogin(MsdkUserInfo userInfo) {
        // Reached only after hasLoginInfo returned true, so the arguments and the message are
        // present.
        String message = getArguments().getString("stove_message");
        StoveLogger.i(TAG, "processLogin message : " + message);
        try {
            JSONObject json = new JSONObject(message).getJSONObject("msdk_login_info");
            // optInt gives 0 for a missing "flag", so an absent flag takes the success path.
            int flag = json.optInt("flag");
            // optString gives "" when "desc" is absent, so the failure path uses its default text.
            String desc = json.optString("desc");
            if (flag == 0) {
                String accessToken = json.optString("accessToken");
                String openId = json.optString("open_id");
                int platformType = json.optInt("platform");
                mPresenter.setRequestID(mReqId);
                // Example: a platform that maps to ePlatform_QQ is sent with code 8, and Weixin
                // with 12. Any other platform sends no request and does not finish.
                if(EPlatform.ePlatform_QQ == EPlatform.getEnum(platformType)) {
                    mPresenter.requestLoginBySocial(openId, accessToken, 8, userInfo);
                } else if (EPlatform.ePlatform_Weixin == EPlatform.getEnum(platformType)) {
                    mPresenter.requestLoginBySocial(openId, accessToken, 12, userInfo);
                }

            } else if (flag == 1001 || flag == 2002) {
                BaseResult baseResult = new BaseResult(
                        1
                        , mReqId
                        , 39003
                        , "User canceled");
                // 로그인 취소 했으므로 로그인 취소 메시지 전송
                StoveNotifier.notifyBaseModel(baseResult);
                finish();
            } else {
                // Any other flag is passed on as the error code, with desc or a default text.
                BaseResult baseResult = new BaseResult(
                        1
                        , mReqId
                        , flag
                        , TextUtils.isEmpty(desc) ? "Login failed..." : desc);
                StoveNotifier.notifyBaseModel(baseResult);
                finish();
            }
        } catch (JSONException e) {
            // A message that parses but lacks the object, or holds a bad one, just closes the
            // fragment with no notification.
            e.printStackTrace();
            finish();
        }
    }
}
