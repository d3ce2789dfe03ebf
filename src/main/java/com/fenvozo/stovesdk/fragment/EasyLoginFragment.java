/*
 * Shows a quick-login popup listing the recent accounts handed in through setRecentLoginList, with
 * every view built in code. onCreate makes a SocialLoginPresenter in UI and easy-login mode,
 * onCreateView reads the request id from the host intent and fills a FrameLayout through
 * layoutInit, and onConfigurationChanged clears and refills that same frame for the new
 * orientation. Tapping a row passes its AccountInfo to requestLogin, which routes it to the
 * presenter by account type; a row's delete control removes the saved entry after a confirm
 * dialog, and the link under the list swaps the container to StartFragment. setRecentLoginList
 * must be called before the view is created, because both builders and setLayoutSize read the
 * list's size.
 */
package com.fenvozo.stovesdk.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvozo.stovesdk.R;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.data.StoveLoginInfoManager;
import com.fenvozo.stovesdkcore.data.StoveShare;
import com.fenvozo.stovesdkcore.fragment.StoveCoreFragment;
import com.fenvozo.stovesdkcore.models.AccountInfo;
import com.fenvozo.stovesdkcore.presenter.SocialLoginPresenter;
import com.fenvozo.stovesdkcore.utils.S;
import com.fenvozo.stovesdkcore.utils.ScalableLayoutUtils;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveProgress;
import com.fenvozo.stovesdkcore.view.ScalableLayout;

import java.util.ArrayList;

public class EasyLoginFragment extends StoveCoreFragment {

    private final String TAG = "EasyLoginFragment";
    private TextView tvOtherLogin;
    /**
     * Rows container made by whichever builder ran last; the delete handlers remove rows from this
     * current instance.
     */
    private LinearLayout llRecentList;
    /**
     * Accounts in stored order; the last element is drawn at the top. A null list fails on its
     * first size() call in the builders.
     */
    private ArrayList<AccountInfo> recentLoginList;
    private FrameLayout inflateView;
    /**
     * Filled from the "stove_requestid" extra in onCreateView and passed with every presenter
     * login call; stays null when the host intent is missing.
     */
    private String requestId;
    private SocialLoginPresenter mPresenter;

    public void setRecentLoginList(ArrayList<AccountInfo> recentLoginList) {
        this.recentLoginList = recentLoginList;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created once per fragment and configured before any row can be tapped, so every login
        // that requestLogin starts runs with both flags already set.
        mPresenter = new SocialLoginPresenter(getActivity());
        mPresenter.setUseUI(true);
        mPresenter.setEasyLogin(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Sign-in screens started by the presenter report back here, and the presenter needs these
        // results to finish its flow.
        if (mPresenter != null) {
            mPresenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Sizes the popup box from the screen's pixel metrics and centers it in the frame. Landscape
     * targets a 2:1 box at 70% of the screen height; portrait uses 90% of the width and grows the
     * height with the account count.
     */
    private void setLayoutSize(RelativeLayout view, boolean isLandscape) {
        DisplayMetrics matrix = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(matrix);

        int height;
        int width;
        float dstRatio;
        float x, y;

        if (isLandscape) {
            // Cast to int truncates; for a 1080-pixel-high screen this gives 756.
            height = (int) (matrix.heightPixels - (matrix.heightPixels * 0.3));

            // Wide screens get an exact 2:1 box: 1920x1080 gives height 756 and width 1512.
            if (matrix.widthPixels > height * 2) {
                width = height * 2;
            } else {
                // Narrower screens fall back to ratios: at 1280x1024 the ratio is 1.25, so x is
                // 0.7 and y is 0.625, giving a 896x640 box (the height works out to half the
                // screen width).
                dstRatio = (float) matrix.widthPixels / matrix.heightPixels;

                if (dstRatio > 2.0f) {
                    y = 0.7f;
                    x = dstRatio / 2.0f;
                } else {
                    x = 0.7f;
                    y = dstRatio / 2.0f;
                }

                width = (int) (matrix.widthPixels * x);
                height = (int) (matrix.heightPixels * y);
            }

        } else {
            // For a 1080-pixel-wide screen the width is 972, and the height is 972, 1117 or 1263
            // for one, two, or three or more accounts; an empty list also takes the 1.3 branch.
            width = (int) (matrix.widthPixels - (matrix.widthPixels * 0.1));

            int cntAccount = recentLoginList.size();
            if (cntAccount == 1) {
                height = width;

            } else if (cntAccount == 2) {
                height = (int) (width * 1.15);

            } else {
                height = (int) (width * 1.3);
            }
        }

        // Gravity.CENTER in FrameLayout params centers the box inside the frame the builders are
        // added to.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height, Gravity.CENTER);
        view.setLayoutParams(lp);
    }

    /**
     * Builds the landscape popup: a 1100 by 550 ScalableLayout body inside the sized background,
     * with the logo, title and subtitle on the left, the account list from x 575 on the right and
     * the other-account link along the bottom.
     */
    private RelativeLayout drawLandscapeLayout() {

        RelativeLayout rlBackground = new RelativeLayout(getActivity());

        setLayoutSize(rlBackground, true);

        rlBackground.setBackgroundResource(S.getDrawableId(getActivity(), "popup_box"));

        ScalableLayout slBody = new ScalableLayout(getActivity(), 1100, 550);

        ImageView ivCheck = new ImageView(getActivity());
        ivCheck.setBackgroundResource(R.drawable.easy_login_logo);
        slBody.addView(ivCheck, 180, 103.0f, 171, 152);

        TextView tvTitle = new TextView(getActivity());
        tvTitle.setText(R.string.simplelogin_ui_label_main);
        tvTitle.setTextColor(Color.parseColor("#444444"));
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 35.0f);

        float titleSize = 35.0f;
        // The size returned for a 478-unit width, not the starting 35, is the size that
        // setScale_TextSize applies below.
        titleSize = ScalableLayoutUtils.getCorrectTextSize(tvTitle, 478, titleSize);

        slBody.addView(tvTitle, 25, 302, 530, 55.0f);
        slBody.setScale_TextSize(tvTitle, titleSize);

        TextView tvSub = new TextView(getActivity());
        tvSub.setText(S.getStringId(getActivity(), "simplelogin_ui_label_sub"));
        tvSub.setTextColor(S.getColor(getActivity(), "C_888888"));
        tvSub.setGravity(Gravity.CENTER);
        tvSub.setTextSize(TypedValue.COMPLEX_UNIT_PX, 29.0f);

        float subSize = 29;
        subSize = ScalableLayoutUtils.getCorrectTextSize(tvSub, 530, subSize);

        slBody.addView(tvSub, 25, 365, 530, 40.0f);
        slBody.setScale_TextSize(tvSub, subSize);

        llRecentList = new LinearLayout(getActivity());
        llRecentList.setOrientation(LinearLayout.VERTICAL);
        llRecentList.setGravity(Gravity.CENTER);
        slBody.addView(llRecentList, 575, 60, 480, 370);

        int cntList = recentLoginList.size();

        // Most recent account (last in the list) is shown first
        for (int i = cntList; i > 0; i--) {
            ScalableLayout slAccount = new ScalableLayout(getActivity(), 480, 95);
            slAccount.setClickable(true);
            // The AccountInfo rides on the view's tag so the click listener reads it back from the
            // tapped view instead of capturing the loop index.
            slAccount.setTag(recentLoginList.get(i - 1));
            slAccount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    AccountInfo accInfo = (AccountInfo) v.getTag();
                    requestLogin(accInfo, v);
                }
            });
            slAccount.setBackgroundResource(R.drawable.sns_login_bg);

            // The account type selects icon, label and login route: types 1 and 10 show the member
            // id, 2 the Facebook label, 6 and 9 the Google label; any other type gets an empty
            // icon and no label text.
            int accountType = recentLoginList.get(i - 1).getAccount_type();

            ImageView ivIcon = new ImageView(getActivity());
            int iconResId = getResIdByAccountType(accountType);
            if (iconResId != -1) {
                ivIcon.setImageResource(iconResId);
                ivIcon.setScaleType(ImageView.ScaleType.FIT_XY);
            }
            slAccount.addView(ivIcon, 28, 28, 40, 40);

            TextView tvEmail = new TextView(getActivity());
            tvEmail.setMaxLines(1);
            tvEmail.setSingleLine(true);
            tvEmail.setGravity(Gravity.CENTER_VERTICAL);
            tvEmail.setEllipsize(TextUtils.TruncateAt.END);
            tvEmail.setIncludeFontPadding(false);
            tvEmail.setTextColor(Color.parseColor("#222222"));
            tvEmail.setPadding(0, 0, 0, 0);
            tvEmail.setTextSize(30);

            switch (accountType) {
                case 1:
                case 10:
                    tvEmail.setText(recentLoginList.get(i - 1).getMemberId());
                    break;
                case 2:
                    tvEmail.setText(R.string.login_ui_button_facebook_login);
                    break;
                case 6:
                case 9:
                    tvEmail.setText(R.string.login_ui_button_google_login);
                    break;
            }

            // The fitted size returned here is not kept; the row text is always scaled to 30.
            ScalableLayoutUtils.getCorrectTextSize(tvEmail, 320, 30);
            slAccount.addView(tvEmail, 80, 0, 330, 95);
            slAccount.setScale_TextSize(tvEmail, 30);

            ImageView ivDel = new ImageView(getActivity());
            ivDel.setImageResource(R.drawable.ic_field_x);
            slAccount.addView(ivDel, 414, 28.5f, 36, 36);

            // A transparent button laid over the right 76 units of the row, on top of the x icon,
            // so taps there open the delete dialog instead of reaching the row's login listener.
            Button btnDel = new Button(getActivity());
            btnDel.setBackgroundColor(Color.TRANSPARENT);
            btnDel.setTag(recentLoginList.get(i - 1));
            btnDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage(S.getString(getActivity(),"simplelogin_alert_notice_activate"));
                    builder.setCancelable(false);
                    builder.setPositiveButton(S.getStringId(getActivity(), "simplelogin_alert_notice_activate_button_confirm"),
                            new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, final int id) {
                                    // Removes the saved entry first, then the row view (the
                                    // button's parent); the spacer that followed the row stays in
                                    // the list.
                                    StoveLoginInfoManager.removeRecentLoginInfo(getActivity(), (AccountInfo) v.getTag(), true);
                                    llRecentList.removeView((ScalableLayout) v.getParent());

                                    // Only when no saved accounts remain does the popup fall back
                                    // to StartFragment; otherwise it stays open with the remaining
                                    // rows, and the box is not resized until the next rebuild.
                                    if (StoveLoginInfoManager.getRecentLoginInfo(getActivity(), true).size() == 0) {
                                        replaceFragment(S.getIdsId(getActivity(), "stove_container"), new StartFragment());
                                    }
                                }
                            });
                    builder.setNegativeButton(S.getStringId(getActivity(), "simplelogin_alert_notice_activate_button_cancel"),
                            new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, final int id) {
                                    dialog.dismiss();
                                }
                            });
                    builder.show();
                }
            });
            slAccount.addView(btnDel, 414, 0, 76, 95);
            llRecentList.addView(slAccount);

            // Puts a 20-unit spacer between rows but not after the last one, so three accounts
            // give row, spacer, row, spacer, row.
            if(i == 1) {
                break;
            } else {
                ScalableLayout sldummy = new ScalableLayout(getActivity(), 480, 20);
                llRecentList.addView(sldummy);
            }
        }

        // Link to StartFragment for signing in with an account not on the list.
        tvOtherLogin = new TextView(getActivity());
        tvOtherLogin.setText(R.string.simplelogin_ui_button_anotheremail);
        tvOtherLogin.setTextColor(Color.parseColor("#666666"));
        tvOtherLogin.setClickable(true);
        tvOtherLogin.setGravity(Gravity.CENTER);
        slBody.addView(tvOtherLogin, 0, 440, 1100, 105f);
        slBody.setScale_TextSize(tvOtherLogin, 30.0f);

        tvOtherLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                replaceFragment(S.getIdsId(getActivity(), "stove_container"), new StartFragment());
            }
        });

        rlBackground.addView(slBody);

        return rlBackground;
    }

    /**
     * Stores the account type through StoveShare before routing. Types 10, 6 and 1 record the
     * account with Stove and log in with its saved refresh token; type 2 starts a Facebook login
     * and type 9 a Google login; any other type stops after the type is saved. Type 6 shows the
     * Google label but takes the refresh-token route.
     */
    private void requestLogin(AccountInfo accInfo, View v) {

        int accountType = accInfo.getAccount_type();
        StoveShare.setLoginType(getActivity(), accountType);

        switch (accountType) {
            case 10:
            case 6:
            case 1:
                Stove.setEasyLoginAccInfo(accInfo);
                mPresenter.requestRefreshTokenLogin(requestId, accInfo.getRefresh_token(), false);
                break;
            case 2:
                mPresenter.loginByFacebook(requestId, null);
                break;
            case 9:
                mPresenter.loginByGoogle(requestId, null);
                break;
        }
    }

    /**
     * Returns -1 for types without an icon; callers then leave the ImageView empty instead of
     * setting a resource.
     */
    private int getResIdByAccountType(final int accountType) {
        int resId = -1;

        switch (accountType) {
            case 1:
            case 10:
                resId = R.drawable.ic_email_21_x_21;
                break;
            case 2:
                resId = R.drawable.ic_facebook_21_x_21;
                break;
            case 6:
            case 9:
                resId = R.drawable.ic_google_21_x_21;
                break;
        }
        return resId;
    }

    /**
     * Portrait counterpart of drawLandscapeLayout. The body is 500 units wide and 500, 575 or 650
     * high for one, two, or three or more accounts; four or more accounts use the three-account
     * sizes. The list box (120, 200, 280 high) and the link position grow with it.
     */
    private RelativeLayout drawPortraitLayout() {

        ScalableLayout slBody;
        ScalableLayout slAccount;
        RelativeLayout rlBackground;
        ImageView ivCheck;
        TextView tvTitle;
        TextView tvSub;
        TextView tvEmail;
        ImageView ivIcon;
        ImageView ivDel;
        Button btnDel;

        int cntAccount = recentLoginList.size();

        rlBackground = new RelativeLayout(getActivity());

        setLayoutSize(rlBackground, false);

        rlBackground.setBackgroundResource(S.getDrawableId(getActivity(), "popup_box"));

        if (cntAccount == 1) {
            slBody = new ScalableLayout(getActivity(), 500, 500);
        } else if (cntAccount == 2) {
            slBody = new ScalableLayout(getActivity(), 500, 575);
        } else {
            slBody = new ScalableLayout(getActivity(), 500, 650);
        }

        ivCheck = new ImageView(getActivity());
        ivCheck.setBackgroundResource(R.drawable.easy_login_logo);
        slBody.addView(ivCheck, 184.5f, 45, 120, 105);

        tvTitle = new TextView(getActivity());
        tvTitle.setText(R.string.simplelogin_ui_label_main);
        tvTitle.setTextColor(Color.parseColor("#444444"));
        tvTitle.setGravity(Gravity.CENTER);
        slBody.addView(tvTitle, 10, 180, 480, 40.5f);
        slBody.setScale_TextSize(tvTitle, 33);

        tvSub = new TextView(getActivity());
        tvSub.setText(S.getStringId(getActivity(), "simplelogin_ui_label_sub"));
        tvSub.setTextColor(S.getColor(getActivity(), "C_888888"));
        tvSub.setGravity(Gravity.CENTER);
        tvSub.setTextSize(24);

        float scaleSize = 24;
        scaleSize = ScalableLayoutUtils.getCorrectTextSize(tvSub, 400, scaleSize);

        slBody.addView(tvSub, 50, 225, 400, 28.5f);
        slBody.setScale_TextSize(tvSub, scaleSize);

        llRecentList = new LinearLayout(getActivity());
        llRecentList.setOrientation(LinearLayout.VERTICAL);
        llRecentList.setGravity(Gravity.CENTER);

        if (cntAccount == 1) {
            // One 75-unit row fits in 120; two rows plus a 15-unit spacer take 165 of 200; three
            // take 255 of 280.
            slBody.addView(llRecentList, 40, 290, 420, 120);
        } else if (cntAccount == 2) {
            slBody.addView(llRecentList, 40, 290, 420, 200);
        } else {
            slBody.addView(llRecentList, 40, 290, 420, 280);
        }

        // Most recent account (last in the list) is shown first
        for (int i = cntAccount; i > 0; i--) {
            slAccount = new ScalableLayout(getActivity(), 420, 75);
            slAccount.setClickable(true);
            slAccount.setTag(recentLoginList.get(i - 1));
            slAccount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    AccountInfo accInfo = (AccountInfo) v.getTag();
                    requestLogin(accInfo, v);
                }
            });
            slAccount.setBackgroundResource(R.drawable.sns_login_bg);

            int accountType = recentLoginList.get(i - 1).getAccount_type();

            ivIcon = new ImageView(getActivity());
            int iconResId = getResIdByAccountType(accountType);
            if (iconResId != -1) {
                ivIcon.setImageResource(iconResId);
                ivIcon.setScaleType(ImageView.ScaleType.FIT_XY);
            }
            slAccount.addView(ivIcon, 22, 22, 31, 31);

            tvEmail = new TextView(getActivity());
            tvEmail.setMaxLines(1);
            tvEmail.setSingleLine(true);
            tvEmail.setGravity(Gravity.CENTER_VERTICAL);
            tvEmail.setEllipsize(TextUtils.TruncateAt.END);
            tvEmail.setIncludeFontPadding(false);
            tvEmail.setTextColor(Color.parseColor("#222222"));
            tvEmail.setPadding(0, 0, 0, 0);

            switch (accountType) {
                case 1:
                case 10:
                    tvEmail.setText(recentLoginList.get(i - 1).getMemberId());
                    break;
                case 2:
                    tvEmail.setText(R.string.login_ui_button_facebook_login);
                    break;
                case 6:
                case 9:
                    tvEmail.setText(R.string.login_ui_button_google_login);
                    break;
            }

            // Set before measuring so the fit check starts from 23; as in the landscape builder,
            // its return value is not kept.
            tvEmail.setTextSize(23);
            ScalableLayoutUtils.getCorrectTextSize(tvEmail, 290, 23);
            slAccount.addView(tvEmail, 69, 0, 290, 75);
            slAccount.setScale_TextSize(tvEmail, 23.0f);

            ivDel = new ImageView(getActivity());
            ivDel.setImageResource(R.drawable.ic_field_x);
            slAccount.addView(ivDel, 359, 22, 28, 28);

            btnDel = new Button(getActivity());
            btnDel.setBackgroundColor(Color.TRANSPARENT);
            btnDel.setTag(recentLoginList.get(i - 1));
            btnDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage(S.getString(getActivity(), "simplelogin_alert_notice_activate"));
                    builder.setCancelable(false);
                    builder.setPositiveButton(S.getStringId(getActivity(), "simplelogin_alert_notice_activate_button_confirm"),
                            new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, final int id) {
                                    StoveLoginInfoManager.removeRecentLoginInfo(getActivity(), (AccountInfo) v.getTag(), true);

                                    llRecentList.removeView((ScalableLayout) v.getParent());
                                    // Unlike the landscape dialog, portrait moves to StartFragment
                                    // after any single deletion, whatever remains saved.
                                    replaceFragment(S.getIdsId(getActivity(), "stove_container"), new StartFragment());
                                }
                            });
                    builder.setNegativeButton(S.getStringId(getActivity(), "simplelogin_alert_notice_activate_button_cancel"),
                            new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, final int id) {
                                    dialog.dismiss();
                                }
                            });
                    builder.show();
                }
            });
            slAccount.addView(btnDel, 359, 0, 61, 75);
            llRecentList.addView(slAccount);

            if(i == 1) {
                break;
            } else {
                ScalableLayout sldummy = new ScalableLayout(getActivity(), 420, 15);
                llRecentList.addView(sldummy);
            }
        }

        tvOtherLogin = new TextView(getActivity());
        tvOtherLogin.setText(R.string.simplelogin_ui_button_anotheremail);
        tvOtherLogin.setTextColor(Color.parseColor("#666666"));
        tvOtherLogin.setClickable(true);
        tvOtherLogin.setGravity(Gravity.CENTER);

        // The link ends 30 units above the body's bottom at every tier: 435+35 of 500, 510+35 of
        // 575, 585+35 of 650.
        if (cntAccount == 1) {
            slBody.addView(tvOtherLogin, 0, 435, 500, 35.0f);
        } else if (cntAccount == 2) {
            slBody.addView(tvOtherLogin, 0, 510, 500, 35.0f);
        } else {
            slBody.addView(tvOtherLogin, 0, 585, 500, 35.0f);
        }
        slBody.setScale_TextSize(tvOtherLogin, 24.0f);

        tvOtherLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                replaceFragment(S.getIdsId(getActivity(), "stove_container"), new StartFragment());
            }
        });

        rlBackground.addView(slBody);

        return rlBackground;
    }

    /**
     * Chooses the builder from isNowLandscape. Both builders reassign llRecentList and
     * tvOtherLogin, so those fields always refer to the last build.
     */
    private void layoutInit(FrameLayout v) {

        if (isNowLandscape()) {
            v.addView(drawLandscapeLayout());
        } else {
            v.addView(drawPortraitLayout());
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {

        // Read on every view creation, so a recreated view picks up the current intent's request
        // id.
        if (getActivity().getIntent() != null) {
            requestId = getActivity().getIntent().getStringExtra("stove_requestid");
            StoveLogger.i(TAG, requestId);
        }

        inflateView = new FrameLayout(getActivity());

        layoutInit(inflateView);

        return inflateView;
    }

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Android only delivers this callback when the activity handles configuration changes
		// itself; the existing frame is then refilled instead of the fragment being recreated.
		FrameLayout v = (FrameLayout) getView();
		populateViewForOrientation(v);
	}
	
	/**
	 * Rebuilds the given view group for the current orientation
	 */
	private void populateViewForOrientation(FrameLayout viewGroup) {
		// Old popup views are dropped before the new ones are added, so only one popup is ever
		// inside the frame.
		viewGroup.removeAllViewsInLayout();
		layoutInit(viewGroup);
	}
	
    @Override
	public void onDestroy() {
    	// Releases the presenter made in onCreate and removes the progress bar.
    	mPresenter.destroy();
    	StoveProgress.destroyProgressBar();
    	super.onDestroy();
	}
}
