/*
 * Builds the settings screen in code, without XML. It shows the member number, account rows chosen
 * by account type and guest mode, push-consent toggles when game push is enabled online, and then
 * terms, logout, unregister and version rows. Every click goes through one listener, which
 * compares the clicked view with the stored row fields and then pushes another fragment, opens a
 * confirmation dialog or starts a loader. Push state is read with a GET on the member push-info
 * URL through a Volley queue made in onCreateView, and each toggle change sends a PUT to the same
 * URL. Toggles are brought back into line with the server values kept in mPushYn and mNightYn.
 */
package com.fenvozo.stovesdk.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.fenvozo.stovesdk.R;
import com.fenvozo.stovesdkcore.StoveURL;
import com.fenvozo.stovesdkcore.core.StoveCore;
import com.fenvozo.stovesdkcore.core.StoveCoreInterface;
import com.fenvozo.stovesdkcore.core.StoveNotifier;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.fragment.StoveCoreFragment;
import com.fenvozo.stovesdkcore.loader.CertifiedEmailLoader;
import com.fenvozo.stovesdkcore.loader.LoadManager;
import com.fenvozo.stovesdkcore.loader.LoadTask;
import com.fenvozo.stovesdkcore.models.CertifiedEmailResult;
import com.fenvozo.stovesdkcore.models.online.OnlineSetting;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveProgress;
import com.fenvozo.stovesdkcore.utils.StoveToast;
import com.fenvozo.stovesdkcore.utils.StoveUtils;
import com.fenvozo.stovesdkcore.view.ScalableLayout;
import com.fenvozo.stovesdkcore.view.StoveSingleClickListener;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Row fields are matched by identity in onClickListener, so each must hold the exact instance
 * added to the list. Fields for rows that drawLayout did not build stay null and can never equal a
 * clicked view.
 */
public class SettingFragment extends StoveCoreFragment {
    /**
     * Serves as the log tag and as the Volley request tag that onDestroy cancels by.
     */
    private final String TAG = SettingFragment.class.getSimpleName();
    /**
     * Set in onAttach and cleared in onDestroy. drawLayout and makeNode build most views with it,
     * so the layout can only be built while the fragment is attached.
     */
    private Context mContext;

    /**
     * Built only for account type 0. The load row below is built only in guest start mode.
     */
    private ScalableLayout mSlConnectAccount;
    private ScalableLayout mSlLoadAccount;

    /**
     * Built only for account types 1 and 10. After a token refresh it is also clicked again in
     * code to repeat the email check.
     */
    private ScalableLayout slAccountManagement;
    private ScalableLayout slInquiry;
    private ScalableLayout slLogout;
    private ScalableLayout slTermsOfUse;
    private ScalableLayout slUnreigster;
    private ScalableLayout mSlWithDraw;

    /**
     * Both toggles exist only when game push is enabled, and the night toggle also needs the
     * night-push flag. Otherwise they stay null, which is why every use is null-checked.
     */
    private ToggleButton mTbPushAgree;      // 게임 푸시 수신 클릭 버튼
    private ToggleButton mTbNightPushAgree; // 야간 푸시 수신 클릭 버튼
    private View vClose;
    private View vBack;
    private RequestQueue mQueue;
    /**
     * The pattern comes from a string resource. The alert uses it to stamp the current time into
     * the consent message.
     */
    private SimpleDateFormat mDateFormat;           // 푸시 동의 알림용 데이트포맷

    // API 통신 결과 변수
    private String mPushYn;                             // 게임 푸시 발신 수신 동의 여부
    /**
     * These hold the raw strings from the last successful server response, and only an exact "Y"
     * counts as agreed. Both are null until the first GET succeeds, so toggles built in drawLayout
     * start unchecked.
     */
    private String mNightYn;                            // 야간 푸시 발신 수신 동의 여부

    /**
     * Set when the consent alert is requested and cleared when its confirm button is pressed.
     * While it is true, toggle results show no new alert, so dialogs do not stack.
     */
    private boolean isTermAlertShow = false;        // 약관 동의 여부 최조 알람 표시 여부

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mContext = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        StoveLogger.d(TAG, "SettingFragment onCreate()");
        // The root frame holds only the RelativeLayout returned by drawLayout.
        FrameLayout flBaseLayout = new FrameLayout(getActivity());

        // The layout is built before the push check starts, so the toggles already exist when the
        // GET callback sets their state and attaches listeners.
        layoutInit(flBaseLayout);
        // Each fragment instance has its own queue, which onDestroy cancels and stops.
        mQueue = Volley.newRequestQueue(getContext());
        mDateFormat = new SimpleDateFormat(getString(R.string.useragree_date_format));
        // The GET is sent under the same game-push condition that creates the toggles, so the
        // callback has something to update.
        if (OnlineSetting.getInstance().isGamePush()) {
            // 알림 동의 확인 통신 (통신 성공 후 토글 버튼에 리스너 붙음)
            requestGamePushCheck(new OnPushinfoListener() {
                @Override
                public void onPushInfo(boolean isSuccess, boolean isPush, boolean isNightPush) {
                    // On success the toggles copy the server flags. On any failure both are shown
                    // as unchecked, whatever they held before.
                    if(isSuccess) {
                        if(mTbPushAgree != null) mTbPushAgree.setChecked(isPush);
                        if(mTbNightPushAgree != null) mTbNightPushAgree.setChecked(isNightPush);
                    } else {
                        if(mTbPushAgree != null) mTbPushAgree.setChecked(false);
                        if(mTbNightPushAgree != null) mTbNightPushAgree.setChecked(false);
                    }


                    // Listeners are attached only after the programmatic setChecked calls above.
                    // Otherwise those calls would each fire toggleButtonListener and send a PUT to
                    // the server.
                    if(mTbPushAgree != null) {
                        mTbPushAgree.setOnCheckedChangeListener(toggleButtonListener);
                    }
                    if(mTbNightPushAgree != null) {
                        mTbNightPushAgree.setOnCheckedChangeListener(toggleButtonListener);
                    }
                }
            });
        }

        return flBaseLayout;
    }

    /**
     * 메인 뷰 화면 구성
     */
    private RelativeLayout drawLayout() {
        // setHomeLayoutSize comes from the base fragment and sizes the white background before the
        // body is added.
        RelativeLayout rlBackground = new RelativeLayout(getActivity());
        setHomeLayoutSize(rlBackground);
        rlBackground.setBackgroundColor(0xFFFFFFFF);

        // The body uses a 660 by 660 design space. Every child below is placed as x, y, width and
        // height in those units and scaled to the real size.
        ScalableLayout slBody = new ScalableLayout(getActivity(), 660, 660);

        //back
        ImageView ivBack = new ImageView(getActivity());
        ivBack.setBackgroundResource(R.drawable.navi_back_def);
        // The icon is only 30 by 30. The transparent vBack view added next covers the whole 110 by
        // 75 top-left corner and takes the clicks.
        slBody.addView(ivBack, 25, 22, 30, 30);

        vBack = new View(getActivity());
        vBack.setClickable(true);
        slBody.addView(vBack, 0, 0, 110, 75);
        vBack.setOnClickListener(onClickListener);

        //close
        ImageView ivClose = new ImageView(mContext);
        ivClose.setBackgroundResource(R.drawable.navi_close_def);
        slBody.addView(ivClose, 605, 22, 30, 30);

        // Like back, the close hit area is a transparent 110 by 75 view covering x 550 to 660, in
        // front of the small icon.
        vClose = new View(mContext);
        vClose.setClickable(true);
        slBody.addView(vClose, 550, 0, 110, 75);
        vClose.setOnClickListener(onClickListener);

        //title
        TextView tvTitle = new TextView(getActivity());
        tvTitle.setText(R.string.setting_ui_label_pagetitle);
        tvTitle.setMaxLines(1);
        tvTitle.setSingleLine(true);
        tvTitle.setEllipsize(TextUtils.TruncateAt.END);
        tvTitle.setTextColor(Color.parseColor("#2e2e2e"));
        tvTitle.setGravity(Gravity.CENTER);
        // The title spans x 100 to 560, which keeps it clear of both corner hit areas.
        slBody.addView(tvTitle, 100, 0, 460, 75);
        slBody.setScale_TextSize(tvTitle, 32);

        //line
        View vLine = new View(getActivity());
        vLine.setBackgroundColor(Color.parseColor("#ec6e19"));
        // The orange divider sits at y 80. The scroll view starts at y 82 and is 578 tall, so
        // together they fill the 660-unit body.
        slBody.addView(vLine, 0, 80, 660, 2);

        ScrollView svBody = new ScrollView(mContext);
        svBody.setVerticalScrollBarEnabled(false);
        slBody.addView(svBody, 0, 82, 660, 578);

        LinearLayout llBody = new LinearLayout(mContext);
        // Rows are appended to this vertical list in display order, so the order of the blocks
        // below is the order on screen.
        llBody.setOrientation(LinearLayout.VERTICAL);

        //my info
        ScalableLayout slMyInfo = new ScalableLayout(mContext, 660, 90);

        TextView tvMyInfo = new TextView(mContext);
        tvMyInfo.setText(R.string.setting_ui_label_subtitle_myinfo);
        tvMyInfo.setTextColor(Color.parseColor("#999999"));
        tvMyInfo.setGravity(Gravity.CENTER_VERTICAL);
        slMyInfo.addView(tvMyInfo, 50, 0, 200, 90);
        slMyInfo.setScale_TextSize(tvMyInfo, 22);

        TextView tvUserNum = new TextView(mContext);
        tvUserNum.setText(getString(R.string.setting_ui_label_memberno) + " " + Stove.getMemberNo());
        tvUserNum.setTextColor(Color.parseColor("#999999"));
        tvUserNum.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        slMyInfo.addView(tvUserNum, 200, 0, 410, 90);
        slMyInfo.setScale_TextSize(tvUserNum, 22);

        View vMyInfoLine = new View(mContext);
        vMyInfoLine.setBackgroundColor(Color.parseColor("#e8e8e8"));
        slMyInfo.addView(vMyInfoLine, 0, 87, 660, 3);

        llBody.addView(slMyInfo);

        //account management
        if (Stove.getAccountType() == 0) {
            mSlConnectAccount = makeNode(getString(R.string.setting_ui_button_stovelink), true, false, true, "");
            mSlConnectAccount.setOnClickListener(onClickListener);
            llBody.addView(mSlConnectAccount);
        } else if (Stove.getAccountType() == 1
                || Stove.getAccountType() == 10) {
            slAccountManagement = makeNode(getString(R.string.setting_ui_button_account), true, false, true, null);
            slAccountManagement.setOnClickListener(onClickListener);
            llBody.addView(slAccountManagement);
        }

        // 게스트 로그인 모드일 경우 '이어하기' 노출
        if (Stove.isGuestStartMode()) {
            mSlLoadAccount = makeNode(getString(R.string.setting_ui_button_stoveload), true, false, true, null);
            mSlLoadAccount.setOnClickListener(onClickListener);
            llBody.addView(mSlLoadAccount);
        }

        // 게임 푸시 사용이 설정이 되어 있을 경우
        if (OnlineSetting.getInstance().isGamePush()) {
            //messenger
            ScalableLayout slSettingMessenger = new ScalableLayout(mContext, 660, 90);

            TextView tvSettingMessenger = new TextView(mContext);
            tvSettingMessenger.setText(R.string.setting_ui_label_subtitle_messengeralarm);
            tvSettingMessenger.setTextColor(Color.parseColor("#999999"));
            tvSettingMessenger.setGravity(Gravity.CENTER_VERTICAL);
            slSettingMessenger.addView(tvSettingMessenger, 50, 0, 500, 90);
            slSettingMessenger.setScale_TextSize(tvSettingMessenger, 22);

            View vSettingMessengerLine = new View(mContext);
            vSettingMessengerLine.setBackgroundColor(Color.parseColor("#e8e8e8"));
            slSettingMessenger.addView(vSettingMessengerLine, 0, 87, 660, 3);
            llBody.addView(slSettingMessenger);

        }

        // 게임 푸시 동의 (푸시 설정이 있을 경우에만 보임)
        if (OnlineSetting.getInstance().isGamePush()) {
            // With isToggle true, makeNode adds a single ToggleButton with id id_toggle, so
            // findViewById on this row returns that button.
            ScalableLayout slPushAgree = makeNode(getString(R.string.settinagree_ui_button_gamepush), false, true, true, null);
            mTbPushAgree = slPushAgree.findViewById(R.id.id_toggle);
            mTbPushAgree.setOnCheckedChangeListener(null);  // API 통신하여 체크된 상태 뿌려 주어야 함.
            // The GET has not answered yet at this point, so mPushYn is normally still null and
            // the toggle starts unchecked.
            mTbPushAgree.setChecked("Y".equals(mPushYn));
            llBody.addView(slPushAgree);
        }
        // 게임 야간 푸시 동의 (야간 푸시 설정이 있을 경우에만 보임)
        if (OnlineSetting.getInstance().isGamePush() && OnlineSetting.getInstance().isNightPush()) {
            ScalableLayout slGameAgree = makeNode(getString(R.string.settinagree_ui_button_nightpush), false, true, true, null);
            mTbNightPushAgree = slGameAgree.findViewById(R.id.id_toggle);
            mTbNightPushAgree.setOnCheckedChangeListener(null);   // API 통신하여 체크된 상태 뿌려 주어야 함.
            mTbNightPushAgree.setChecked("Y".equals(mNightYn));
            llBody.addView(slGameAgree);
        }

        //customer center
        ScalableLayout slCustomer = new ScalableLayout(mContext, 660, 90);

        TextView tvCustomer = new TextView(mContext);
        tvCustomer.setText(R.string.setting_ui_label_subtitle_customercenter);
        tvCustomer.setTextColor(Color.parseColor("#999999"));
        tvCustomer.setGravity(Gravity.CENTER_VERTICAL);
        slCustomer.addView(tvCustomer, 50, 0, 500, 90);
        slCustomer.setScale_TextSize(tvCustomer, 22);

        View vCustomerLine = new View(mContext);
        vCustomerLine.setBackgroundColor(Color.parseColor("#e8e8e8"));
        slCustomer.addView(vCustomerLine, 0, 87, 660, 3);

        llBody.addView(slCustomer);


        //term of use
        slTermsOfUse = makeNode(getString(R.string.setting_ui_button_accessterms), true, false, true, null);
        slTermsOfUse.setOnClickListener(onClickListener);
        llBody.addView(slTermsOfUse);

        // 옵션에 따라 로그아웃 버튼 표시
        if (OnlineSetting.getInstance().isShowLogout() && !Stove.isGuestStartMode()) {
            slLogout = makeNode(getString(R.string.setting_ui_button_logout), true, false, true, null);
            slLogout.setOnClickListener(onClickListener);
            llBody.addView(slLogout);
        }

        // 회원 탈퇴 - 탈퇴
        if (OnlineSetting.getInstance().isShowUnregister() && Stove.getAccountType() != 0) {
            slUnreigster = makeNode(getString(R.string.setting_ui_button_dropout), true, false, true, null);
            slUnreigster.setOnClickListener(onClickListener);
            llBody.addView(slUnreigster);
        }

        // 회원 탈퇴 - 스토브 회원 통합 탈퇴
        if (OnlineSetting.getInstance().isShowWithDraw() && Stove.getAccountType() != 0) {
            mSlWithDraw = makeNode(getString(R.string.setting_ui_button_unregister), true, false, true, null);
            mSlWithDraw.setOnClickListener(onClickListener);
            llBody.addView(mSlWithDraw);
        }

        // SDK 버전 표시
        ScalableLayout slSdkVersion = makeNode(getString(R.string.setting_ui_label_sdkversion) + " 1.0.0.9", false, false, true, null);
        llBody.addView(slSdkVersion);

        // 게임 버전 표시
        ScalableLayout slGameVersion = makeNode(getString(R.string.setting_ui_label_gameversion) + " " + StoveUtils.getAppVersion(mContext), false, false, true, null);
        llBody.addView(slGameVersion);

        // A ScrollView takes a single child, so the whole list goes in as one LinearLayout.
        svBody.addView(llBody);

        rlBackground.addView(slBody);
        return rlBackground;
    }

    /**
     * The row height is 90 units, plus 80 more when msg is non-empty. For example, msg "abc" gives
     * a 660 by 170 row with the message box at y 89, 70 tall, and the divider at y 169. An empty
     * or null msg gives 660 by 90 with the divider at y 89. The arrow flag alone makes the row
     * clickable with a selector background, and isEnable only switches the title color.
     */
    private ScalableLayout makeNode(String title, boolean isShowArrow, boolean isToggle, boolean isEnable, String msg) {
        int margin = 0;
        if (!TextUtils.isEmpty(msg)) {
            margin = 80;
        }

        ScalableLayout sl = new ScalableLayout(mContext, 660, margin + 90);

        TextView tvTitle = new TextView(mContext);
        tvTitle.setText(title);
        tvTitle.setTextColor(isEnable ? Color.parseColor("#2e2e2e") : Color.parseColor("#d6d6d6"));
        tvTitle.setGravity(Gravity.CENTER_VERTICAL);
        sl.addView(tvTitle, 50, 0, 470, 90);
        sl.setScale_TextSize(tvTitle, 27);

        if (isShowArrow) {
            ImageView ivArrow = new ImageView(mContext);
            ivArrow.setImageResource(R.drawable.arrow_icon_gray);
            // y 33 centers the 24-unit arrow in the 90-unit row, since (90 - 24) / 2 = 33.
            sl.addView(ivArrow, 598, 33, 12, 24);

            sl.setClickable(true);
            sl.setBackgroundResource(R.drawable.selector_white_btn);
        }

        if (isToggle) {
            ToggleButton tbCheck = new ToggleButton(mContext);

            tbCheck.setId(R.id.id_toggle);

            // The on and off texts are blank, so only the selector background shows the checked
            // state.
            tbCheck.setTextOff("");
            tbCheck.setTextOn("");

            tbCheck.setBackgroundResource(R.drawable.selector_btn_toggle);

            // y 20.5 centers the 49-unit toggle vertically, since (90 - 49) / 2 = 20.5.
            sl.addView(tbCheck, 525, 20.5f, 85, 49);
        }

        if (!TextUtils.isEmpty(msg)) {
            TextView tvMsg = new TextView(mContext);

            tvMsg.setTextColor(Color.parseColor("#AFAFAF"));
            tvMsg.setText(msg);
            tvMsg.setBackgroundColor(Color.parseColor("#F9F9F9"));
            tvMsg.setPadding(5, 5, 5, 5);
            // The message height is margin minus 10, which is 70 units. That leaves a gap above
            // the divider at margin + 89.
            sl.addView(tvMsg, 50, 89, 550, (margin - 10));
            sl.setScale_TextSize(tvMsg, 15);
        }

        View vLine = new View(mContext);
        vLine.setBackgroundColor(Color.parseColor("#e8e8e8"));

        // The one-unit divider always sits on the last unit row of the node, whether or not a
        // message area was added.
        sl.addView(vLine, 0, margin + 89, 660, 1);

        return sl;
    }

    /**
     * 레이아웃 초기화
     */
    private void layoutInit(FrameLayout v) {
        // drawLayout runs here, so every row field is set before onCreateView attaches listeners
        // or starts requests.
        v.addView(drawLayout());
    }

    /**
     * 클릭 관련한 리스너 클래스
     */
    private StoveSingleClickListener onClickListener = new StoveSingleClickListener() {
        @Override
        public void onSingleClick(View view) {
            if (view == vClose) {
                // finish() comes from the base fragment and closes the window.
                finish();   // 창을 닫는다.
            } else if (view == vBack) {
                getActivity().onBackPressed();  // 뒤로가기 버튼
            } else if (view == mSlConnectAccount) {
                // 게스트 화면에서 프로필 설정에 들어가면 계정 연결 화면으로 노드 표시, 로그인 타입에 따라 연결 계정 다름,
                LoadAccountFragment linkAccountFragment = new LoadAccountFragment();
                linkAccountFragment.setLoadType(LoadAccountFragment.LoadType.CONNECT);
                getFragmentManager().beginTransaction()
                        .replace(R.id.stove_container
                                , linkAccountFragment
                                , LoadAccountFragment.class.getName())
                        .addToBackStack(SettingFragment.class.getName()).commit();
            } else if (view == mSlLoadAccount) {
                // 로드 계정 버튼 터치
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(R.string.setting_stoveload_alert_notice_gamelost);
                // OK 버튼을 누르면 가져올 계정 입력화면으로 진입한다. (취소버튼은 그대로 닫는다.)
                builder.setPositiveButton(R.string.setting_stoveload_alert_notice_gamelost_button_load, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LoadAccountFragment loadAccountFragment = new LoadAccountFragment();
                        loadAccountFragment.setLoadType(LoadAccountFragment.LoadType.LOAD);
                        getFragmentManager().beginTransaction()
                                .replace(R.id.stove_container
                                        , loadAccountFragment
                                        , LoadAccountFragment.class.getName())
                                .addToBackStack(SettingFragment.class.getName()).commit();
                    }
                });
                builder.setNegativeButton(R.string.setting_stoveload_alert_notice_gamelost_button_back, null);//닫기
                builder.show();
            } else if (view == slAccountManagement) {
                // The progress bar stays up until the loader calls back, and both the success and
                // fail callbacks remove it.
                StoveProgress.createProgressBar(getActivity(), false);
                LoadManager.startLoad(new CertifiedEmailLoader(getActivity(), null, new LoadTask.OnLoadListener<CertifiedEmailResult>() {
                    @Override
                    public void onLoadSuccess(CertifiedEmailResult result) {
                        StoveProgress.destroyProgressBar();
                        // The result is dropped if the fragment has lost its activity while the
                        // load ran.
                        if (getActivity() != null) {
                            if (result != null) {
                                // Return code 0 opens AccountFragment. The email state, address,
                                // expiry and validity go in a Bundle under the keys it reads.
                                if (result.getReturn_code() == 0) {
                                    AccountFragment accountFragment = new AccountFragment();

                                    // 이메일 매니징 정보 전달
                                    Bundle param = new Bundle();
                                    param.putBoolean("is_activated", result.isCertified_email());     //  이메일 활성화 여부
                                    param.putString("email", result.getEmail());                     //  이메일 계정 정보
                                    param.putLong("expires_in", result.getExpires_in());              //  이메일 만료 시간
                                    param.putBoolean("valid_date", result.isValid_date());           //  이메일 인증 유효 여부

                                    accountFragment.setArguments(param);

                                    replaceFragment(R.id.stove_container, accountFragment, SettingFragment.class.getName());
                                } else if (result.getReturn_code() == 90001 || result.getReturn_code() == 11236) {
                                    StoveCore.refreshAccessToken(getActivity(), new StoveCoreInterface.OnRefreshAccessTokenCallback() {
                                        @Override
                                        public void onComplete(int returnCode, String returnMessage, String accessToken) {
                                            if (returnCode == 0 && !StoveUtils.isNull(accessToken)) {
                                                if (slAccountManagement != null) slAccountManagement.performClick();
                                            } else {
                                                StoveToast.showToast(getActivity(), "Session Error. Check Platform Server.");
                                            }
                                        }
                                    });
                                } else {
                                    // Any other return code shows the server's own message.
                                    StoveToast.showToast(getActivity(), result.getReturn_message());
                                }

                            } else {
                                StoveToast.showToast(getActivity(), "Error. Certified Email Server API");
                            }
                        }
                    }

                    @Override
                    public void onLoadFail(int returnCode, String returnMessage) {
                        // A loader failure only removes the progress bar and logs. Nothing is
                        // shown to the user.
                        StoveProgress.destroyProgressBar();
                        StoveLogger.e(TAG, "returnCode : " + returnCode + " returnMessage : " + returnMessage);
                    }
                }));

            } else if (view == slTermsOfUse) {//약관 확인
                // The terms screen replaces this one and is added to the back stack under this
                // class name.
                replaceFragment(R.id.stove_container, new TermsInSettingFragment(), SettingFragment.class.getName());
            } else if (view == slInquiry) {//고객센터
                WebViewFragment webViewFragment = new WebViewFragment();
                webViewFragment.setUIIDWithInternal(5, true); // 내부 다이얼로그 여부 (WebView 내부에서 Dialog 를 호출하는 경우 해당 다이얼로 화면 위로 UI 를 변경)

                replaceFragment(R.id.stove_container, webViewFragment, SettingFragment.class.getName());
            } else if (view == slLogout) {//로그아웃
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(R.string.setting_alert_notice_logout);
                builder.setCancelable(false);//back key disabled
                builder.setPositiveButton(R.string.setting_alert_notice_logout_button_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // requestLogout comes from the base fragment and is called only after the
                        // non-cancelable dialog is confirmed.
                        requestLogout(getActivity(), "logout"); // 로그아웃 호출
                    }
                }).setNegativeButton(R.string.setting_alert_notice_logout_button_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        //dismiss
                        dialog.dismiss();
                    }
                });
                builder.show();
            } else if (mSlWithDraw == view) { //통합 탈퇴 처리
                // The close notice goes out and the logout with heartbeat runs before the browser
                // opens the unregister URL. The hosting activity is then finished, leaving the SDK
                // screens.
                StoveNotifier.notifyClose();
                Stove.logoutWithHeartBeat(getContext());

                // 스토브 회원 탈퇴 사이트 이동
                Intent accountUnregisterIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(StoveURL.ONLINE_MEMBER_UNREGIST_URL));
                startActivity(accountUnregisterIntent);
                getActivity().finish();
            } else if (slUnreigster == view) { // 회원탈퇴 처리 (감성 회원탈퇴)
                // The confirmation text is fetched from the server first. The actual unregister
                // happens only from that dialog's confirm button.
                requestResource(); // 리소스 값 가져오기
            }
        }
    };

    /**
     * 토글버튼 리스너
     */
    private CompoundButton.OnCheckedChangeListener toggleButtonListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, final boolean isChecked) {
            int termType = compoundButton == mTbPushAgree ? 1 : 2;
            requestGamePushSetting(termType, isChecked,
                    new OnPushinfoListener() {
                        @Override
                        public void onPushInfo(boolean isSuccess, boolean isPush, boolean isNightPush) {
                            if (isSuccess) {
                                if (mTbPushAgree != null) mTbPushAgree.setChecked(isPush);
                                if (mTbNightPushAgree != null)
                                    mTbNightPushAgree.setChecked(isNightPush);

                                // 게임 푸시, 야간 푸시 설정 성공 시 알림이 떠 있지 않으면 알림 처리해준다.
                                if (!isTermAlertShow) {
                                    showTermAgreeAlert(isChecked,compoundButton.equals(mTbNightPushAgree));
                                }

                            } else {
                                // On failure both toggles go back to the last server values
                                // through setCheckedSilently, so the revert does not send another
                                // PUT.
                                if (mTbPushAgree != null)
                                    setCheckedSilently(mTbPushAgree, "Y".equals(mPushYn));
                                if (mTbNightPushAgree != null)
                                    setCheckedSilently(mTbNightPushAgree, "Y".equals(mNightYn));
                            }
                        }
                    });
        }
    };

    /**
     * The listener is detached around setChecked so the change is not reported, and then
     * toggleButtonListener is attached again, whatever was attached before.
     */
    private void setCheckedSilently(ToggleButton toggle, boolean checked) {
        toggle.setOnCheckedChangeListener(null);
        toggle.setChecked(checked);
        toggle.setOnCheckedChangeListener(toggleButtonListener);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        // These references are cleared so that late callbacks see null instead of views from a
        // destroyed fragment.
        mContext = null;

        slAccountManagement = null;
        slInquiry = null;
        slLogout = null;
        slTermsOfUse = null;
        slUnreigster = null;

        // Only requestResource's request carries TAG, so cancelAll here reaches that one. stop()
        // then halts the queue's dispatch threads.
        if (mQueue != null) {
            mQueue.cancelAll(TAG);
            mQueue.stop();
        }

        super.onDestroy();
    }

    /******* 게임 푸시 및 야간 푸시 토글 이벤트 처리 *******/

    // 게임 푸시 설정 여부 설정을 위한 콜백 인터페이스
    private interface OnPushinfoListener {
        /**
         * When isSuccess is false, callers pass false for both push flags.
         */
        void onPushInfo(boolean isSuccess, boolean isPush, boolean isNightPush);
    }

    /**
     * 게임 푸시 & 야간 푸시 수신 동의 여부 요청
     */
    private void requestGamePushCheck(final OnPushinfoListener listener) {
        // The GET here and the PUT in requestGamePushSetting use the same push-info URL.
        String requestGetPushinfoUrl = StoveURL.STOVE_SERVER_URL_MEMBER_PUSHINFO;
        StoveProgress.createProgressBar(getActivity(), true);
        JsonObjectRequest jsonRequest = StoveUtils.newStoveRequest(getContext(), Request.Method.GET,
                requestGetPushinfoUrl, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        StoveProgress.destroyProgressBar();

                        try {
                            // getInt throws JSONException when return_code is missing, and the
                            // catch below reports that as a failure.
                            int resultCode = response.getInt("return_code");
                            if (resultCode == 0) {
                                JSONObject termsInfoList = response.getJSONObject("member_push_info");
                                //푸시 수신 동의 설정 값이 null이 아닌 경우에 해당 값을 설정
                                if (!termsInfoList.isNull("game_service_push_yn")) {
                                    mPushYn = termsInfoList.getString("game_service_push_yn");
                                }
                                //야간 푸시 수신 설정 값이 null이 아닌 경우에 해당 값을 설정
                                if (!termsInfoList.isNull("game_service_push_night_yn")) {
                                    mNightYn = termsInfoList.getString("game_service_push_night_yn");
                                }
                                // resultCode is 0 in this branch, so this always reports success
                                // with the flags read from the saved strings.
                                listener.onPushInfo(resultCode == 0, "Y".equals(mPushYn),"Y".equals(mNightYn));
                            } else {
                                listener.onPushInfo(resultCode == 0, false, false);
                            }
                        } catch (JSONException je) {
                            je.printStackTrace();
                            listener.onPushInfo(false, false, false);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        StoveProgress.destroyProgressBar();

                        // The listener runs before the activity check, so the toggles still get
                        // their change listeners after a network error.
                        listener.onPushInfo(false, false, false);
                        error.printStackTrace();

                        // If the fragment is detached, the error dialog is skipped.
                        if (getActivity() == null) return;

                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle(R.string.common_ui_label_pagetitle);
                        builder.setMessage(R.string.profilesetting_ui_alert_error_networkerror);
                        builder.setCancelable(false);
                        builder.setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                        builder.show();

                    }
                });
        // This request goes to mQueue but carries no tag, so the cancelAll(TAG) in
        // onDestroy does not cancel it.
        mQueue.add(jsonRequest);

    }

    /**
     * 게임 푸시 & 야간 푸시 수신 요청 / 해제
     * @param termType - 약관 송의 타입
     * @param isCheck - 체크 상태
     */
    private void requestGamePushSetting(int termType, boolean isCheck, final OnPushinfoListener listener) {
        // The body is {"type": termType, "value": "Y" or "N"}. For example, turning game push on
        // sends type 1 with value Y.
        String requestGetPushinfoUrl = StoveURL.STOVE_SERVER_URL_MEMBER_PUSHINFO;
        JSONObject pushinfo = new JSONObject();
        try {
            pushinfo.put("type", termType);
            if (isCheck)
                pushinfo.put("value", "Y");
            else
                pushinfo.put("value", "N");
        } catch (JSONException je) {
            je.printStackTrace();
        }

        // The progress bar is removed in both the response and the error listener.
        StoveProgress.createProgressBar(getActivity(), true);
        JsonObjectRequest jsonRequest = StoveUtils.newStoveRequest(getContext(), Request.Method.PUT,
                requestGetPushinfoUrl, pushinfo, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        StoveProgress.destroyProgressBar();

                        try {
                            int resultCode = response.getInt("return_code");
                            if (resultCode == 0) {
                                // The response is read the same way as the GET: non-null fields
                                // update the saved strings, and the toggles take their values from
                                // them.
                                JSONObject termsInfoList = response.getJSONObject("member_push_info");
                                // 푸시 수신 동의 설정 값이 null 이 아닌 경우에 해당 값을 설정
                                if (!termsInfoList.isNull("game_service_push_yn")) {
                                    mPushYn = termsInfoList.getString("game_service_push_yn");
                                }

                                // 야간 푸시 수신 동의 설정 값이 null 이 아닌 경우에 해당 값을 설정
                                if(!termsInfoList.isNull("game_service_push_night_yn")){
                                    mNightYn = termsInfoList.getString("game_service_push_night_yn");
                                }

                                listener.onPushInfo(resultCode == 0, "Y".equals(mPushYn),"Y".equals(mNightYn));
                            } else {
                                listener.onPushInfo(resultCode == 0, false, false);
                            }
                        } catch (JSONException je) {
                            je.printStackTrace();
                            listener.onPushInfo(false, false, false);
                        }
                    }
                }, new Response.ErrorListener() {
                    // On a network error the listener reports a failure, so the toggles fall back
                    // to the last server values. Then the error dialog is shown.
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        StoveProgress.destroyProgressBar();

                        // A failure result makes toggleButtonListener restore both toggles from
                        // mPushYn and mNightYn before the dialog appears.
                        listener.onPushInfo(false, false, false);

                        error.printStackTrace();

                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle(R.string.common_ui_label_pagetitle);
                        builder.setMessage(R.string.profilesetting_ui_alert_error_networkerror);
                        builder.setCancelable(false);
                        builder.setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                        builder.show();

                    }
                });
        mQueue.add(jsonRequest);
    }

    /**
     * 게임, 야간 푸시 수신 처리에 대한 Alert
     * @param isNightPush (특수성 때문에 야간 푸시 상태값 같이 받음)
     */
    private void showTermAgreeAlert(boolean isAgree, boolean isNightPush) {
        isTermAlertShow = true;
        if ("ko".equals(StoveUtils.getCurrentLocale(mContext).getLanguage())) {

            String nowDatetime = mDateFormat.format(new Date());
            String pushAgreeMessage = "";

            boolean isNightAgree = isNightPush;

            // isNightAgree tells which toggle changed, not whether night push is on. Paired with
            // isAgree, it selects the on or off text for that toggle.
            if (isAgree && !isNightAgree) {
                pushAgreeMessage = getString(R.string.useragree_alert_push_pushagree_on, nowDatetime);
            } else if (!isAgree && !isNightAgree) {
                pushAgreeMessage = getString(R.string.useragree_alert_push_pushagree_off, nowDatetime);
            } else if (isAgree && isNightAgree) {
                pushAgreeMessage = getString(R.string.useragree_alert_push_nightpushagree_on, nowDatetime);
            } else if (!isAgree && isNightAgree) {
                pushAgreeMessage = getString(R.string.useragree_alert_push_nightpushagree_off, nowDatetime);
            } else {
                // Default translate
                pushAgreeMessage = getString(R.string.useragree_alert_push_pushagree_on, nowDatetime);
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(pushAgreeMessage);
            builder.setCancelable(false);//back key disabled
            builder.setPositiveButton(R.string.register_ui_button_confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    // Clearing the flag here lets the next successful toggle change show a new
                    // alert.
                    isTermAlertShow = false;
                }
            });
            builder.show();
        }
    }

    /**
     * The request asks for key DIALOG_MSG_WITHDRAW_GAME and reads the dialog text from the "value"
     * field. The unregister itself runs through the base fragment's requestUnregister only after
     * confirm.
     */
    private void requestResource() {

        Bundle params = new Bundle();
        params.putString("key", "DIALOG_MSG_WITHDRAW_GAME");
        StoveProgress.createProgressBar(getActivity(), false);
        JsonObjectRequest request = StoveUtils.newStoveRequest(mContext, StoveURL.STOVE_SERVER_URL_SDKWEB_RESOURCE, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                StoveProgress.destroyProgressBar();

                // optString returns an empty string when value is missing, and that falls through
                // to the built-in resource text below.
                String message = response.optString("value");

                if (TextUtils.isEmpty(message)) {
                    message = getString(R.string.setting_alert_notice_dropoutsecond);
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(message);
                builder.setCancelable(false);//back key disabled
                builder.setPositiveButton(R.string.setting_alert_notice_dropoutsecond_button_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        requestUnregister(getActivity(), "unregister");
                    }
                }).setNegativeButton(R.string.setting_alert_notice_dropoutsecond_button_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

                AlertDialog alertDig = builder.create();
                alertDig.show();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                StoveProgress.destroyProgressBar();
                StoveLogger.e(TAG, "Request Resource Error", error);
                // On error the user sees the same network error dialog as the push requests, and
                // no unregister dialog is shown.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(R.string.common_ui_label_pagetitle);
                builder.setMessage(R.string.profilesetting_ui_alert_error_networkerror);
                builder.setCancelable(false);
                builder.setPositiveButton(android.R.string.ok, null);
                builder.show();
            }
        });
        // Tagging lets onDestroy cancel this request if the fragment goes away before the server
        // answers.
        request.setTag(TAG);
        mQueue.add(request);
    }
}
