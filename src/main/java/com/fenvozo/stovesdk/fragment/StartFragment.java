/*
 * Shows a login screen, built in code for portrait or landscape, and sends every tap through one
 * single-click listener to a StoveMSDKAuthPresenter, a sibling fragment or StoveMsdkAPI. In
 * onCreate it configures the presenter and reads the request id from the hosting activity's
 * intent. If the arguments carry a JSON message with an msdk_login_info object, it also finishes a
 * social login at once: user info is fetched for the platform, passed to requestLoginBySocial, and
 * the answer returns through mOnSocialLoginListener to the presenter's processLogin. The view
 * fields are reassigned each time a layout is drawn, so the shared listener always compares
 * against the current views.
 */
package com.fenvozo.stovesdk.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenvozo.stovemsdk.StoveMsdkAPI;
import com.fenvozo.stovemsdk.StoveMsdkCore;
import com.fenvozo.stovemsdk.data.MsdkUserInfo;
import com.fenvozo.stovesdk.R;
import com.fenvozo.stovesdkcore.fragment.StoveCoreFragment;
import com.fenvozo.stovesdkcore.models.BaseResult;
import com.fenvozo.stovesdkcore.models.LoginResult;
import com.fenvozo.stovesdkcore.presenter.LoginPresenter;
import com.fenvozo.stovesdkcore.presenter.SocialLoginPresenter;
import com.fenvozo.stovesdkcore.presenter.StoveMSDKAuthPresenter;
import com.fenvozo.stovesdkcore.utils.S;
import com.fenvozo.stovesdkcore.utils.ScalableLayoutUtils;
import com.fenvozo.stovesdkcore.utils.StoveGson;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveProgress;
import com.fenvozo.stovesdkcore.utils.StoveUtils;
import com.fenvozo.stovesdkcore.view.ScalableLayout;
import com.fenvozo.stovesdkcore.view.StoveEditText;
import com.fenvozo.stovesdkcore.view.StoveLoginViewUtils;
import com.fenvozo.stovesdkcore.view.StoveSingleClickListener;
import com.tencent.msdk.consts.EPlatform;

import org.json.JSONException;
import org.json.JSONObject;

public class StartFragment extends StoveCoreFragment {

    private final String TAG = StartFragment.class.getSimpleName();
    /**
     * Starts empty but onCreate overwrites it with the intent extra, which is null when the extra
     * is absent; every presenter and StoveMsdkAPI call in this class receives this value.
     */
    private String requestId = "";
    private StoveEditText mEtAccount;
    private StoveEditText mEtPw;
    private TextView mTvJoin;
    private Button mBtnLogin;
    private TextView mTvFindPw;
    private Button mBtnAppLogin;
    private ScalableLayout mSlFacebook;
    private ScalableLayout mSlGoogle;
    private ScalableLayout mSlNaver;
    private TextView mTvGuest;

    /**
     * Read from the fragment arguments (default false) and handed to StoveLoginViewUtils before
     * any layout is built from that helper.
     */
    private boolean useInputAccount = false;
    /**
     * One listener serves both orientations because it is passed into the top and bottom layouts
     * on every draw; it matches views by identity against the fields set in the draw methods, and
     * hides the keyboard first for any tap.
     */
    private StoveSingleClickListener clickListener = new StoveSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            StoveUtils.hideKeyboard(getActivity(), v);
            if (v == mBtnLogin) {
                // 일반로그인 버튼
                if (!TextUtils.isEmpty(mEtAccount.getText().toString()) && !TextUtils.isEmpty(mEtPw.getText().toString())) {
                    // Runs only when both account and password are non-empty; if either is empty
                    // the tap does nothing and shows no message.
                    mLoginPresenter.requestLogin(requestId, mEtAccount.getText().toString(), mEtPw.getText().toString(), 1);
                }
            } else if (v == mBtnAppLogin) {
                // 스토브계정으로 로그인하기 버튼
                mLoginPresenter.setRequestId(requestId);
                // The request id and UI flag are set on the shared presenter before
                // requestTempCode is called, so the call runs with these settings.
                mLoginPresenter.setUseUI(true);
                mLoginPresenter.requestTempCode();
            } else if (v == mTvJoin) {
                // 회원가입
                Bundle args = new Bundle();
                // Same arguments as the guest terms path in requestGuestCheckFragment except
                // stove_join_type, which is 1 here and 0 there.
                args.putInt("uiID", 25);
                args.putInt("stove_term_type", 1);
                args.putInt("stove_join_type", 1);

                UserAgreeNewFragment fragment = new UserAgreeNewFragment();
                fragment.setArguments(args);

                // The new fragment replaces the content of the container found by the resource
                // name "stove_container", with this class name passed as the tag argument.
                replaceFragment(
                        S.getIdsId(getActivity(), "stove_container"),
                        fragment,
                        StartFragment.class.getName());
            } else if (v == mTvFindPw) {
                // 비밀번호 찾기
                replaceFragment(
                        S.getIdsId(getActivity(), "stove_container"),
                        new FindPasswordFragment(),
                        StartFragment.class.getName());
            } else if (v == mTvGuest) {
                // 비회원 로그인 버튼
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(R.string.common_ui_label_pagetitle);
                builder.setMessage(R.string.main_alert_notice_guest_aos);
                // Not cancelable, so the dialog closes only through its two buttons: confirm
                // starts the guest terms check, cancel just dismisses.
                builder.setCancelable(false);
                builder.setPositiveButton(R.string.main_alert_notice_guest_aos_button_confirm, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        requestGuestCheckFragment();
                    }
                })
                        .setNegativeButton(R.string.main_alert_notice_guest_aos_button_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                builder.show();
            } else if (v == mSlFacebook) {
                // Facebook 버튼 (QQ 로그인)
                StoveProgress.createProgressBar(getActivity(), false);
                // Shows a progress bar, starts the login with LoginReturnType.MAIN, then calls
                // finish() at once without waiting for a result in this fragment.
                StoveMsdkAPI msdk = new StoveMsdkAPI(getActivity(), requestId);
                msdk.loginQQ(StoveMsdkCore.LoginReturnType.MAIN);
                finish();
            } else if (v == mSlGoogle) {
                // Google 버튼 (WeChat 로그인)
                StoveProgress.createProgressBar(getActivity(), false);
                // Same sequence as the mSlFacebook branch, but it calls loginWeChat.
                StoveMsdkAPI msdk = new StoveMsdkAPI(getActivity(), requestId);
                msdk.loginWeChat(StoveMsdkCore.LoginReturnType.MAIN);
                finish();
            } else if (v == mSlNaver) {
                // Naver 버튼
            }
        }
    };
    /**
     * Created in onCreate and destroyed in onDestroy; shared by the click handlers,
     * onActivityResult, the guest check and the social login flow.
     */
    private StoveMSDKAuthPresenter mLoginPresenter;

    private StoveLoginViewUtils mStoveLoginViewUtils;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        StoveLogger.i(TAG, "onCreate()");
        // Login, UI and auto-join flags are set once here and hold for every request this
        // presenter makes unless a click handler changes them.
        mLoginPresenter = new StoveMSDKAuthPresenter(getActivity());
        mLoginPresenter.setLogin(true);
        mLoginPresenter.setUseUI(true);
        mLoginPresenter.setAutoJoin(true);

        if (getArguments() != null)
            useInputAccount = getArguments().getBoolean("com.fenvozo.action.LOGIN_INPUT_ACCOUNT", false);

        if (getActivity().getIntent() != null)
            requestId = getActivity().getIntent().getStringExtra("stove_requestid");
        StoveLogger.i(TAG, "onCreate " +
                " *requestId : " + requestId +
                " " + "   *useInputAccount : " + useInputAccount
        );

        // init
        mStoveLoginViewUtils = StoveLoginViewUtils.getInstance(getActivity());
        // Set before the layouts are built, because onCreateView draws them from this same helper.
        mStoveLoginViewUtils.setUseInputAccount(useInputAccount);

        // Runs before super.onCreate and before any view exists; the path uses only the progress
        // bar, the presenter and StoveMsdkAPI.
        if (hasLoginInfo()) {
            processLogin();
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The root must stay a FrameLayout, because onConfigurationChanged casts getView() back to
        // FrameLayout to rebuild it.
        FrameLayout container_main = new FrameLayout(getActivity());
        layoutInit(container_main);
        return container_main;
    }

    private void layoutInit(FrameLayout container_main) {
        // A clickable root takes taps on empty space and uses them to hide the keyboard.
        container_main.setClickable(true);
        container_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StoveUtils.hideKeyboard(getActivity(), v);
            }
        });
        FrameLayout.LayoutParams mFrameLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        // Chooses the design grid by the current orientation: 640x360 for landscape and 360x640
        // for portrait.
        if (isNowLandscape()) {
            ScalableLayout mainLayout = drawLandscapeLayout();
            mainLayout.setLayoutParams(mFrameLayoutParams);
            container_main.addView(mainLayout);
        } else {
            ScalableLayout mainLayout = drawPortraitLayout();
            mainLayout.setLayoutParams(mFrameLayoutParams);
            container_main.addView(mainLayout);
        }
    }

    /**
     * 세로 모드
     *
     * @return 세로 모드 뷰
     */
    private ScalableLayout drawPortraitLayout() {

        // SDK 실제 적용되는 Layout (세로모드)
        ScalableLayout mainLayout = new ScalableLayout(getActivity(), 360, 640);

        // UI 배경 및 content
        ScalableLayout stove_login_container = new ScalableLayout(getActivity(),
                324,
                mStoveLoginViewUtils.getPortraitHeightLayoutSize());
        stove_login_container.setBackgroundResource(R.drawable.login_background_view);

        // 상단
        ScalableLayout stove_login_top = mStoveLoginViewUtils.getStoveLoginTopLayout(true, clickListener);
        // The top part sits at the container's origin with its own scaled height, and the bottom
        // part is stacked directly under it at y equal to that height.
        stove_login_container.addView(stove_login_top, 0, 0, 324, stove_login_top.getScaleHeight());
        mEtAccount = (StoveEditText) stove_login_top.findViewById(R.id.stove_login_etAccount);
        mEtPw = (StoveEditText) stove_login_top.findViewById(R.id.stove_login_etPassword);
        mTvJoin = (TextView) stove_login_top.findViewById(R.id.stove_login_tvJoin);
        mBtnLogin = (Button) stove_login_top.findViewById(R.id.stove_login_btnLogin);
        mTvFindPw = (TextView) stove_login_top.findViewById(R.id.stove_login_tvFindPw);
        mBtnAppLogin = (Button) stove_login_top.findViewById(R.id.stove_login_btnAppLogin);

        // 하단
        ScalableLayout stove_login_bottom = mStoveLoginViewUtils.getStoveLoginBottomLayout(true, clickListener);
        stove_login_container.addView(stove_login_bottom, 0, stove_login_top.getScaleHeight(),
                324, stove_login_bottom.getScaleHeight());
        mSlFacebook = (ScalableLayout) stove_login_bottom.findViewById(R.id.slLoginFacebookLayout);
        mSlGoogle = (ScalableLayout) stove_login_bottom.findViewById(R.id.slLoginGoogleLayout);
        mSlNaver = (ScalableLayout) stove_login_bottom.findViewById(R.id.slLoginNaverLayout);
        mTvGuest = (TextView) stove_login_bottom.findViewById(R.id.stove_login_tvGuest);

        // stove_login_container 위치 지정
        float positionY = ScalableLayoutUtils.getCenterPosition(640, mStoveLoginViewUtils.getPortraitHeightLayoutSize());
        // The container is 324 wide inside a 360-wide grid, so x = 18 leaves an equal margin of
        // (360 - 324) / 2 = 18 on each side; y comes from getCenterPosition for the 640 height.
        mainLayout.addView(stove_login_container, 18, positionY, 324, mStoveLoginViewUtils.getPortraitHeightLayoutSize());
        return mainLayout;
    }

    /**
     * 가로 모드
     *
     * @return 가로 모드 뷰
     */
    private ScalableLayout drawLandscapeLayout() {

        // SDK 실제 적용되는 Layout (가로모드)
        ScalableLayout mainLayout = new ScalableLayout(getActivity(), 640, 360);

        // UI 배경 및 content
        ScalableLayout stove_login_container = new ScalableLayout(getActivity(),
                556,
                mStoveLoginViewUtils.getLandscapeHeightLayoutSize());
        stove_login_container.setBackgroundResource(R.drawable.login_background_view);

        // 상단
        ScalableLayout stove_login_top = mStoveLoginViewUtils.getStoveLoginTopLayout(false, clickListener);
        stove_login_container.addView(stove_login_top, 0, 0, 556, stove_login_top.getScaleHeight());
        mEtAccount = (StoveEditText) stove_login_top.findViewById(R.id.stove_login_etAccount);
        mEtPw = (StoveEditText) stove_login_top.findViewById(R.id.stove_login_etPassword);
        mTvJoin = (TextView) stove_login_top.findViewById(R.id.stove_login_tvJoin);
        mBtnLogin = (Button) stove_login_top.findViewById(R.id.stove_login_btnLogin);
        mTvFindPw = (TextView) stove_login_top.findViewById(R.id.stove_login_tvFindPw);
        mBtnAppLogin = (Button) stove_login_top.findViewById(R.id.stove_login_btnAppLogin);

        // 하단 Facebook, Google+, Naver
        ScalableLayout stove_login_bottom = mStoveLoginViewUtils.getStoveLoginBottomLayout(false, clickListener);
        // Unlike portrait, the bottom part uses fixed values: y 199 and height 360 - 271 = 89
        // design units.
        stove_login_container.addView(stove_login_bottom, 0, 199,
                556, 360 - 271);
        mSlFacebook = (ScalableLayout) stove_login_bottom.findViewById(R.id.slLoginFacebookLayout);
        mSlGoogle = (ScalableLayout) stove_login_bottom.findViewById(R.id.slLoginGoogleLayout);
        mSlNaver = (ScalableLayout) stove_login_bottom.findViewById(R.id.slLoginNaverLayout);
        mTvGuest = (TextView) stove_login_bottom.findViewById(R.id.stove_login_tvGuest);

        // stove_login_container 위치 지정
        float positionY = ScalableLayoutUtils.getCenterPosition(360, mStoveLoginViewUtils.getLandscapeHeightLayoutSize());
        // The container is 556 wide in a 640-wide grid, so x = 42 gives (640 - 556) / 2 = 42 on
        // each side.
        mainLayout.addView(stove_login_container, 42, positionY, 556, 288);
        return mainLayout;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The root view is rebuilt for the new orientation, which also rebinds every view field
        // that the click listener compares against.
        populateViewForOrientation((FrameLayout) getView());
    }

    /**
     * 가로모드, 세로 모드 변환 시 Re-Draw
     *
     * @param container_main 부모 container
     */
    private void populateViewForOrientation(FrameLayout container_main) {
        // The old views are cleared first, so layoutInit adds only one main layout instead of
        // stacking a second one over the first.
        container_main.removeAllViewsInLayout();
        layoutInit(container_main);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent returnIntent) {
        // The presenter receives the result before the base class, because it is the one that uses
        // these activity results.
        mLoginPresenter.onActivityResult(requestCode, resultCode, returnIntent);
        super.onActivityResult(requestCode, resultCode, returnIntent);
    }

    @Override
    public void onDestroy() {
        // Removes any progress bar left by the login flows and releases the presenter when the
        // fragment goes away.
        StoveProgress.destroyProgressBar();
        mLoginPresenter.destroy();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    // 비회원 이용약관 동의 확인 체크
    private void requestGuestCheckFragment() {

        // The listener is attached before the request, so it is already in place if the presenter
        // reports that terms need agreement; the terms screen then opens with join type 0.
        mLoginPresenter.setGuestLoginListener(new LoginPresenter.GuestLoginListener() {
            @Override
            public void onNeedAgreeTerms() {
                Bundle args = new Bundle();
                args.putInt("uiID", 25);
                args.putInt("stove_term_type", 1);
                args.putInt("stove_join_type", 0);

                UserAgreeNewFragment fragment = new UserAgreeNewFragment();
                fragment.setArguments(args);

                replaceFragment(
                        S.getIdsId(getActivity(), "stove_container"),
                        fragment,
                        StartFragment.class.getName());
            }
        });
        mLoginPresenter.requestGuestCheckFragment(requestId, false);
    }

    /**
     * Returns true only when the stove_message argument parses as a JSON object that has an
     * msdk_login_info key; missing arguments, a missing message or malformed JSON give false, and
     * a parse error is only printed.
     */
    private boolean hasLoginInfo() {
        try {
            if (getArguments() != null && getArguments().getString("stove_message") != null) {
                String message = getArguments().getString("stove_message");
                JSONObject jsonObject = new JSONObject(message);
                if (jsonObject.has("msdk_login_info"))
                    return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    private void processLogin() {
        // Assumes hasLoginInfo has already confirmed the message, so the message is parsed a
        // second time here.
        String msdkUserInfoStr = getArguments().getString("stove_message");
        StoveLogger.i(TAG, "processLogin message : " + msdkUserInfoStr);
        try {
            JSONObject jsonObject = new JSONObject(msdkUserInfoStr);

            JSONObject info = jsonObject.getJSONObject("msdk_login_info");
            // optInt yields 0 when flag is missing, so a missing flag takes the success branch;
            // getString throws when desc is absent, sending control to the outer catch, which only
            // removes the progress bar.
            int flag = info.optInt("flag");
            String desc = info.getString("desc");

            if (flag == 0) { // 성공
                final String accessToken = info.optString("accessToken");
                final String openId = info.optString("open_id");
                final int platformType = info.optInt("platform");

                StoveProgress.createProgressBar(getActivity(), false);

                mLoginPresenter.setRequestID(requestId);
                StoveMsdkAPI msdk = new StoveMsdkAPI(getContext(), requestId);

                // The platform code is mapped through EPlatform: QQ fetches info with code 8,
                // Weixin with code 12, and for any other platform no request is made.
                if (EPlatform.ePlatform_QQ == EPlatform.getEnum(platformType)) {
                    msdk.getMyInfo(8, new StoveMsdkAPI.MsdkUserInfoListener() {
                        @Override
                        public void onResponse(MsdkUserInfo msdkUserInfo) {
                            // The token and open id captured above go to the presenter together
                            // with the fetched user info; the answer arrives in
                            // mOnSocialLoginListener.
                            mLoginPresenter.requestLoginBySocial(openId, accessToken,
                                    8,
                                    msdkUserInfo,
                                    mOnSocialLoginListener);
                        }
                    });
                } else if (EPlatform.ePlatform_Weixin == EPlatform.getEnum(platformType)) {
                    msdk.getMyInfo(12, new StoveMsdkAPI.MsdkUserInfoListener() {
                        @Override
                        public void onResponse(MsdkUserInfo msdkUserInfo) {
                            mLoginPresenter.requestLoginBySocial(openId, accessToken,
                                    12,
                                    msdkUserInfo,
                                    mOnSocialLoginListener);
                        }
                    });
                }

            } else {
                // Failure path: with flag 1 and an empty desc, the presenter's default listener
                // receives return_code -1 and return_message "Login failed...".
                StoveProgress.destroyProgressBar();

                // 로그인 실패
                JSONObject failInfo = new JSONObject();
                try {
                    failInfo.put("return_code", -1);
                    if (TextUtils.isEmpty(desc))
                        desc = "Login failed...";
                    failInfo.put("return_message", desc);

                } catch (Exception e) {
                    StoveLogger.e(TAG, "", e);
                }
                mLoginPresenter.getDefaultSocialLoginListener().OnResult(failInfo);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            StoveProgress.destroyProgressBar();
        }
    }

    /**
     * Removes the progress bar, maps the JSON reply onto LoginResult through Gson, and lets the
     * presenter finish the login against the current activity.
     */
    private SocialLoginPresenter.OnSocialLoginListener mOnSocialLoginListener = new SocialLoginPresenter.OnSocialLoginListener() {

        @Override
        public void OnResult(JSONObject msg) {

            StoveProgress.destroyProgressBar();

            BaseResult result = StoveGson.gson.fromJson(msg.toString(), LoginResult.class);

            mLoginPresenter.processLogin(getActivity(), result);
        }
    };
}
