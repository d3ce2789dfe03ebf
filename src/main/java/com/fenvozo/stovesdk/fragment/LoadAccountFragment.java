/*
 * Builds a sign-in chooser screen entirely in code, offering email, Facebook and Google in one of
 * two modes: LOAD signs in to an existing account, while CONNECT links through the presenter's
 * transfer mode. The mode must be set before the view is created, because onCreateView draws
 * mode-specific texts and configures SocialLoginPresenter for it. Email hands off to an email
 * login fragment on the back stack, while Facebook and Google go through the presenter. In LOAD
 * mode the presenter reports back to OnResult, which saves the login, sets the heartbeat interval
 * and notifies the game, or shows an alert for an error code.
 */
package com.fenvozo.stovesdk.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.fenvozo.stovesdk.R;
import com.fenvozo.stovesdkcore.StoveConfig;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.fragment.StoveCoreFragment;
import com.fenvozo.stovesdkcore.models.AccountInfo;
import com.fenvozo.stovesdkcore.models.CharacterInfoList;
import com.fenvozo.stovesdkcore.presenter.SocialLoginPresenter;
import com.fenvozo.stovesdkcore.service.HeartbeatService;
import com.fenvozo.stovesdkcore.utils.S;
import com.fenvozo.stovesdkcore.utils.StoveGson;
import com.fenvozo.stovesdkcore.utils.StoveUtils;
import com.fenvozo.stovesdkcore.view.ScalableLayout;
import com.fenvozo.stovesdkcore.view.StoveSingleClickListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadAccountFragment extends StoveCoreFragment implements SocialLoginPresenter.OnSocialLoginListener {

    public final static String TAG = LoadAccountFragment.class.getSimpleName();

    /**
     * Selects every mode-specific string, the presenter setup in layoutInit and the branch taken
     * in OnResult.
     */
    public enum LoadType {
        CONNECT,
        LOAD
    }

    private Context mContext;
    private TextView mTvEamil;
    private TextView mTvFacebook;
    private TextView mTvGoogle;
    private ImageButton mIbBack;
    private ImageView mIvLogo;
    private ImageButton mIbClose;
    private ImageButton mBtEmail;
    private ImageButton mBtFacebook;
    private ImageButton mBtGoogle;
    private LoadType mLoadType = LoadType.LOAD;
    /**
     * Stays empty when the intent carries no request id or an empty one; it is handed to the
     * presenter in onCreate.
     */
    private String mRequestId = "";
    private SocialLoginPresenter mPresenter;

    /**
     * Call before the fragment's view is created: labels and presenter flags are fixed in
     * layoutInit, while the click handler and OnResult read the mode again each time they run.
     */
    public void setLoadType(LoadType loadType){
        mLoadType = loadType;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new SocialLoginPresenter(getActivity());
        mPresenter.setUseUI(true);
        if (getActivity().getIntent() != null && !TextUtils.isEmpty(getActivity().getIntent().getStringExtra("stove_requestid"))) {
            mRequestId = getActivity().getIntent().getStringExtra("stove_requestid");
        }
        mPresenter.setRequestId(mRequestId);

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for building views and alerts; it is set here before onCreateView uses it and
        // cleared in onDestroy.
        mContext = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout flBaseLayout = new FrameLayout(mContext);
        layoutInit(flBaseLayout);
        return flBaseLayout;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The presenter sees the result first, so Facebook and Google sign-ins started through it
        // get their results.
        mPresenter.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Dispatches on which view was clicked. Back and close are wired in drawLayout, the three
     * login buttons in layoutInit.
     */
    private StoveSingleClickListener onClickListener = new StoveSingleClickListener() {

        @Override
        public void onSingleClick(View v) {
            if (v == mIbBack) {
                ((Activity) mContext).onBackPressed();

            } else if (v == mIbClose) {
                finish();

            } else if (v == mBtEmail) {
                LoadAccountLoginByEmailFragment fragment = new LoadAccountLoginByEmailFragment();
                fragment.setLoadType(mLoadType);
                // The email fragment replaces this one inside the container found by the id name
                // stove_container and gets the same mode. It is put on the back stack, so pressing
                // back returns to this screen.
                getFragmentManager().beginTransaction()
                        .replace(S.getIdsId(getActivity(), "stove_container"), fragment, LoadAccountLoginByEmailFragment.TAG)
                        .addToBackStack(LoadAccountFragment.TAG)
                        .commit();

            } else if (v == mBtFacebook) {
                // Only LOAD mode passes this fragment as the listener whose OnResult receives the
                // response; CONNECT passes null.
                mPresenter.loginByFacebook("", mLoadType == LoadType.LOAD ? LoadAccountFragment.this : null);

            } else if (v == mBtGoogle) {
                mPresenter.loginByGoogle("",  mLoadType == LoadType.LOAD ? LoadAccountFragment.this : null);

            }

        }
    };

    /**
     * All positions and sizes are in the 660 by 660 design units of ScalableLayout, which scales
     * them to the real screen. y is a running vertical cursor: it starts at 0, the logo sits at
     * 130, the guide at 250, the button row at 335 and the bottom note at 577. x walks the three
     * buttons at 80, 262 and 444, each 132 wide, so the last one ends at 576.
     */
    private RelativeLayout drawLayout() {
        int dp = 0;
        float x = 0f;
        float y = dp;
        int sv_width = 660;
        int sv_height = 660;

        RelativeLayout rlBackground = new RelativeLayout(mContext);
        rlBackground.setClickable(true);
        // Tapping empty background hides the soft keyboard.
        rlBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StoveUtils.hideKeyboard(mContext, v);
            }
        });
        setHomeLayoutSize(rlBackground);
        rlBackground.setBackgroundColor(Color.WHITE);

        ScalableLayout slBody = new ScalableLayout(mContext, sv_width, sv_height);

        y += 20f;

        mIbBack = new ImageButton(mContext);
        mIbBack.setImageResource(S.getDrawableId(mContext, "navi_back_def"));
        mIbBack.setBackgroundColor(Color.TRANSPARENT);
        mIbBack.setOnClickListener(onClickListener);
        // The header row of back, title and close, and the divider at 80, use fixed y values
        // rather than the cursor.
        slBody.addView(mIbBack, 0f, 0f, 110f, 75f);

        mIbClose = new ImageButton(mContext);
        mIbClose.setImageResource(S.getDrawableId(mContext, "navi_close_def"));
        mIbClose.setBackgroundColor(Color.TRANSPARENT);
        mIbClose.setOnClickListener(onClickListener);
        slBody.addView(mIbClose, 550f, 0f, 110f, 75f);

        TextView tvTitle = new TextView(mContext);
        tvTitle.setText(mLoadType == LoadType.LOAD ? S.getStringId(getContext(), "setting_ui_button_stoveload") : S.getStringId(getContext(), "setting_ui_button_stovelink"));
        tvTitle.setMaxLines(1);
        tvTitle.setSingleLine(true);
        tvTitle.setEllipsize(TextUtils.TruncateAt.END);
        tvTitle.setTextColor(Color.parseColor("#2e2e2e"));
        tvTitle.setGravity(Gravity.CENTER);

        slBody.addView(tvTitle, 100f, 0f, 460f, 75f);
        slBody.setScale_TextSize(tvTitle, 32);

        View vLine = new View(mContext);
        vLine.setBackgroundColor(Color.parseColor("#ec6e19"));
        slBody.addView(vLine, 0f, 80f, 660f, 2f);

        y += 110f;

        mIvLogo = new ImageView(mContext);
        mIvLogo.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mIvLogo.setImageResource(S.getDrawableId(mContext, "popup_box"));
        // Positions are absolute, so the hidden logo leaves its 120-unit slot empty rather than
        // pulling the guide up.
        mIvLogo.setVisibility(View.GONE);
        slBody.addView(mIvLogo, 0, y, sv_width, 60f);

        y += 120f;

        TextView tvGuide = new TextView(mContext);
        tvGuide.setText(mLoadType == LoadType.LOAD ? S.getStringId(getContext(),"stoveload_ui_label_select_info") : S.getStringId(getContext(), "stovelink_ui_label_select_info"));
        tvGuide.setTextColor(S.getColor(mContext, "C_333333"));
        tvGuide.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        tvGuide.setPaintFlags(tvGuide.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
        slBody.addView(tvGuide, 30f, y, 600f, 120f);
        slBody.setScale_TextSize(tvGuide, 28);

        // padding is the button width minus the label width, 132 - 180 = -48, so gap is -24. The
        // email label then spans 56 to 236, and its center, 146, matches the button's center, 80 +
        // 66.
        int padding = -48;
        int col2 = 180;
        int nSize = 132;

        // labels are wider than the buttons, so shift them left to stay centered
        float gap = padding * 0.5f;

        // email
        y += 85f;
        x += 80f;

        mBtEmail = new ImageButton(mContext);
        mBtEmail.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mBtEmail.setBackgroundResource(S.getDrawableId(getContext(), "btn_email"));
        slBody.addView(mBtEmail, x, y, nSize, nSize);

        mTvEamil = new TextView(mContext);
        mTvEamil.setText(mLoadType == LoadType.LOAD ? S.getStringId(getContext(), "stoveload_ui_button_email") : S.getStringId(getContext(), "stovelink_ui_button_email"));
        mTvEamil.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        mTvEamil.setTextColor(S.getColor(mContext, "C_333333"));
        // Each label sits 10 units below its button's bottom edge, at 335 + 132 + 10 = 477.
        slBody.addView(mTvEamil, x + gap, nSize + y + 10f, col2, 65f);
        slBody.setScale_TextSize(mTvEamil, 26);

        // Facebook
        x += 182f;

        mBtFacebook = new ImageButton(mContext);
        mBtFacebook.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mBtFacebook.setBackgroundResource(S.getDrawableId(getContext(), "btn_facebook"));
        slBody.addView(mBtFacebook, x, y, nSize, nSize);

        mTvFacebook = new TextView(mContext);
        mTvFacebook.setText(mLoadType == LoadType.LOAD ? S.getStringId(getContext(), "stoveload_ui_button_facebook") : S.getStringId(getContext(), "stovelink_ui_button_facebook"));
        mTvFacebook.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        mTvFacebook.setTextColor(S.getColor(mContext, "C_333333"));
        slBody.addView(mTvFacebook, x + gap, nSize + y + 10f, col2, 65f);
        slBody.setScale_TextSize(mTvFacebook, 26);

        // google
        x += 182f;

        mBtGoogle = new ImageButton(mContext);
        mBtGoogle.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mBtGoogle.setBackgroundResource(S.getDrawableId(getContext(), "btn_google"));
        slBody.addView(mBtGoogle, x, y, nSize, nSize);

        mTvGoogle = new TextView(mContext);
        mTvGoogle.setText(mLoadType == LoadType.LOAD ? S.getStringId(getContext(), "stoveload_ui_button_google") : S.getStringId(getContext(), "stovelink_ui_button_google"));
        mTvGoogle.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        mTvGoogle.setTextColor(S.getColor(mContext, "C_333333"));
        slBody.addView(mTvGoogle, x + gap, nSize + y + 10f, col2, 65f);
        slBody.setScale_TextSize(mTvGoogle, 26);

        rlBackground.addView(slBody);

        // Moves the cursor past the button row and labels: 335 + 132 + 110 = 577, and the 20-unit
        // note ends at 597, inside the 660 height.
        y += nSize;
        y += 110f;

        TextView tvGuide2 = new TextView(mContext);
        tvGuide2.setText(R.string.stovelink_community_link_info);
        tvGuide2.setGravity(Gravity.CENTER_HORIZONTAL);
        slBody.addView(tvGuide2, 0, y, sv_width, 20f);
        slBody.setScale_TextSize(tvGuide2, 16);

        return rlBackground;
    }


    private void layoutInit(FrameLayout v) {
        // Presenter flags are set here, before any login button exists to be pressed.
        if (mLoadType == LoadType.CONNECT) {
            mPresenter.setTransfer(true);
        } else {
            mPresenter.setAutoJoin(false);
        }

        v.addView(drawLayout());

        // These buttons exist only after drawLayout returns, so their listeners can only be
        // attached after it.
        mBtEmail.setOnClickListener(onClickListener);
        mBtFacebook.setOnClickListener(onClickListener);
        mBtGoogle.setOnClickListener(onClickListener);
    }

    @Override
    public void onDestroy() {
        // The context is dropped and the presenter released before the superclass teardown.
        mContext = null;
        mPresenter.destroy();
        super.onDestroy();
    }

    @Override
    public void OnResult(JSONObject response) {
        // 성공인 경우
        int resultCode = response.optInt("return_code");
        // optInt yields 0 when return_code is missing, so such a response takes this success
        // branch.
        if (resultCode == 0) {
            String accessToken = response.optString("access_token");

            AccountInfo accInfo = null;
            // Without account_info, accInfo stays null, is passed on as null, and the
            // password-policy check below is skipped.
            JSONObject obj = response.optJSONObject("account_info");
            if (obj != null) {
                accInfo = StoveGson.gson.fromJson(obj.toString(), AccountInfo.class);

            }
            ArrayList<CharacterInfoList> listCharacter = null;

            // The character list is read and stored in Stove only when the key exists. A parse
            // failure leaves listCharacter null and Stove unchanged.
            if (response.has("character_info_list")) {
                try {
                    JSONArray json_character_list = response.getJSONArray("character_info_list");
                    listCharacter = StoveGson.gson.fromJson(json_character_list.toString(), new TypeToken<ArrayList<CharacterInfoList>>(){}.getType());
                    Stove.setCharacterInfoList(listCharacter);
                } catch (JSONException e) {

                    e.printStackTrace();
                }
            }

            if (mLoadType == LoadType.LOAD) {

                // expires_in must be a decimal integer string; it is parsed here and again for the
                // heartbeat time below.
                mPresenter.saveLoginInfo(accInfo, listCharacter, Long.parseLong(response.optString("expires_in")), accessToken, response.optString("refresh_token"));

                // When checkNotice returns true, this method neither sets the heartbeat time nor
                // notifies the login.
                if (!checkNotice("", response)) {

                    // set heart beat time
                    if (!StoveConfig.STOVE_FLAG_HEARTBEAT_TEST) {
                        // The division is done on the integer before rounding, so expires_in 7200
                        // gives 3600 and 3601 gives 1800.
                        HeartbeatService.HEART_BEAT_TIME = Math.round(Long.parseLong(response.optString("expires_in")) / 2);
                    }

                    // Account password_policy_yn N 비밀번호 변경 화면으로 이동
                    if (accInfo != null && "N".equals(accInfo.getPwd_policy_yn())) {
                        listener.onReceive("", "com.fenvozo.action.CHANGE_PASSWD", null);
                    } else {
                        // The account passed to the game is read back from Stove, not taken from
                        // the accInfo parsed above.
                        notifyLogin(getContext(), true, "", resultCode, "Success", Stove.getAccountInfo());
                    }
                }
            } else if (mLoadType == LoadType.CONNECT) {
                // Transfer info is saved before the transfer check is requested.
                mPresenter.saveTransferInfo(accInfo, listCharacter, accessToken);
                mPresenter.requestTransferCheck();
            }

        } else if (resultCode == 10102)
        {
            new AlertDialog.Builder(getActivity()).setMessage(R.string.stoveload_alert_error_mismatch)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        } else if (resultCode == 10122) {
            StoveUtils.showAlert(mContext, "", S.getString(mContext, "stoveload_alert_error_punish"));
        } else {
            // Codes 10102 and 10122 get fixed localized alerts. Any other non-zero code shows the
            // response's return_message, which is empty when that key is missing.
            new AlertDialog.Builder(getActivity()).setMessage(response.optString("return_message"))
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        }

    }
}
