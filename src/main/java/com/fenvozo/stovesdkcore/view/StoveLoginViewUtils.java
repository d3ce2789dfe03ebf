/*
 * Builds the login screen in code as ScalableLayout trees for portrait and landscape. Child
 * positions use a fixed design grid, 324 units wide in portrait and 556 in landscape, which
 * ScalableLayout then scales. A caller gets the shared instance from getInstance, which also swaps
 * in the Context that every builder uses. It then asks for a top part and a bottom part, plus
 * matching heights. The top part is either the app-login shortcut or the account/password form,
 * chosen by drawStoveAppLogin. The bottom part holds the SNS buttons and the guest link, and it
 * and the height helpers branch on the size of getSNSDisplayList.
 */
package com.fenvozo.stovesdkcore.view;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvozo.stovesdk.R;
import com.fenvozo.stovesdkcore.utils.S;
import com.fenvozo.stovesdkcore.utils.ScalableLayoutUtils;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveUtils;

import java.util.ArrayList;

/**
 * Holds one flag of its own (mUseInputAccount); everything else is built fresh on each call, so
 * views returned by one call are never reused by the next.
 */
public class StoveLoginViewUtils {
    private final static String TAG = "StoveLoginViewUtils";

    /**
     * Lazily created single instance; the private constructor means getInstance is the only way to
     * obtain it.
     */
    private static StoveLoginViewUtils mStoveLoginViewUtils = null;
    /**
     * Shared by every builder method below; it is whatever Context was passed to the most recent
     * getInstance call, so it is null until getInstance has run.
     */
    private static Context mContext = null;
    /**
     * Read by drawStoveAppLogin; while true, the account/password form is shown even when the app
     * package is installed.
     */
    private boolean mUseInputAccount;

    /**
     * Heights in portrait design units of the top part, without the SNS rows that
     * getPortraitHeightLayoutSize adds.
     */
    public static final int STOVE_APP_LOGIN_VIEW_PORTRAIT_HEIGHT = 182;
    public static final int STOVE_LOGIN_VIEW_PORTRAIT_HEIGHT = 284;
    public static final int STOVE_SNS_LOGIN_VIEW_PORTRAIT_HEIGHT = 216;
    public static final int STOVE_LOGIN_VIEW_LANDSCAPE_HEIGHT = 199;

    private static final int BASE_LANDSCAPE_SCALE_WIDTH = 556;
    private static final int BASE_LANDSCAPE_SCALE_HEIGHT = 288;
    /**
     * 556 minus a 30-unit margin on each side gives 496, the full row width that SNS buttons share
     * in landscape.
     */
    public static final int SNS_LANDSCAPE_ONE_BUTTON_SIZE = (BASE_LANDSCAPE_SCALE_WIDTH - 30 * 2);
    /**
     * (496 - 16) / 2 = 240, and 240 * 2 + 16 = 496, so two buttons with the 16-unit gap used below
     * exactly fill the row.
     */
    public static final int SNS_LANDSCAPE_TWO_BUTTON_SIZE = (SNS_LANDSCAPE_ONE_BUTTON_SIZE - 15 - 1) / 2;
    /**
     * (496 - 22) / 3 = 158, and 158 * 3 + 11 * 2 = 496, so three buttons with 11-unit gaps fill
     * the row from x 30 to x 526.
     */
    public static final int SNS_LANDSCAPE_THREE_BUTTON_SIZE = (SNS_LANDSCAPE_ONE_BUTTON_SIZE - 11 * 2) / 3;
    private static final int BASE_PORTRAIT_SCALE_WIDTH = 324;
    private static final int BASE_PORTRAIT_SCALE_HEIGHT = 500;

    private StoveLoginViewUtils() {
    }

    /**
     * Always returns the same instance but overwrites the shared Context on every call, so the
     * last caller's Context is the one used for all later view creation and resource lookups.
     */
    public static StoveLoginViewUtils getInstance(Context context) {
        if (mStoveLoginViewUtils == null) {
            mStoveLoginViewUtils = new StoveLoginViewUtils();
        }
        mContext = context;
        return mStoveLoginViewUtils;
    }

    /**
     * The app-login top part is chosen only when manual input has not been requested and the
     * package named by AppAuthPresenter.APP_PACKAGE is installed on the device.
     */
    private boolean drawStoveAppLogin() {
        return (!isUseInputAccount() && StoveUtils.isInstalled(mContext, com.fenvozo.stovesdkcore.presenter.AppAuthPresenter.APP_PACKAGE));
    }

    /**
     * One SNS login entry. type becomes the button's view tag, icon is a drawable id drawn on the
     * button, and resource is the view id given to the button so the click listener can identify
     * it.
     */
    class SNSDisplay {
        private int type;
        private String title;
        private int icon;
        private int resource;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getIcon() {
            return icon;
        }

        public void setIcon(int icon) {
            this.icon = icon;
        }

        public int getResourceId() {
            return resource;
        }

        public void setResourceId(int resource) {
            this.resource = resource;
        }
    }

    /**
     * Builds a new list with two fixed entries on every call, so callers each get their own
     * objects and changes to them do not carry over. The size of this list (currently 2) drives
     * the height helpers and the bottom layouts.
     */
    public ArrayList<SNSDisplay> getSNSDisplayList() {
        ArrayList<SNSDisplay> vSNSList = new ArrayList<SNSDisplay>();

        SNSDisplay facebook = new SNSDisplay();
        facebook.setType(2);
        facebook.setTitle("用QQ帐号登录");
        facebook.setIcon(R.drawable.img_qq);
        facebook.setResourceId(R.id.slLoginFacebookLayout);
        vSNSList.add(facebook);

        SNSDisplay google = new SNSDisplay();
        google.setType(9);
        google.setTitle("微信帐号登录");
        google.setIcon(R.drawable.img_wechat);
        google.setResourceId(R.id.slLoginGoogleLayout);
        vSNSList.add(google);

        return vSNSList;
    }

    /**
     * Portrait height in design units, combining the chosen top part with one 54-unit row per SNS
     * entry plus one extra 54-unit row. With the two current entries, this gives 182 + 162 = 344
     * for app login, or 284 + 162 = 446 for the form.
     */
    public int getPortraitHeightLayoutSize() {
        int ret;
        int snsCount = getSNSDisplayList().size();
        if (drawStoveAppLogin())
            ret = STOVE_APP_LOGIN_VIEW_PORTRAIT_HEIGHT;
        else
            ret = STOVE_LOGIN_VIEW_PORTRAIT_HEIGHT;

        // Counts above 3 fall through every branch and add nothing, so only 0 to 3 entries are
        // accounted for.
        if (snsCount == 0)
            ret += (54);
        else if (snsCount == 1)
            ret += (54 * 2);
        else if (snsCount == 2)
            ret += (54 * 3);
        else if (snsCount == 3)
            ret += (54 * 4);
        return ret;
    }

    /**
     * Landscape height starts from the 288 base and drops one 54-unit row when there are no SNS
     * entries; with the current two entries it returns 288.
     */
    public int getLandscapeHeightLayoutSize() {
        int ret = BASE_LANDSCAPE_SCALE_HEIGHT;
        int snsCount = getSNSDisplayList().size();
        if (snsCount == 0)
            ret -= 54;
        return ret;
    }

    /**
     * Uses the same drawStoveAppLogin test as getPortraitHeightLayoutSize, so the returned layout
     * and the computed height stay consistent as long as the flag and installed state do not
     * change between the two calls.
     */
    public ScalableLayout getStoveLoginTopLayout(boolean isPortrait, View.OnClickListener onClickListener) {
        ScalableLayout ret;
        if (drawStoveAppLogin())
            ret = getStoveAppLoginLayout(isPortrait, onClickListener);
        else
            ret = getStoveLoginLayout(isPortrait, onClickListener);
        return ret;
    }

    /**
     * The bottom part only depends on orientation; the SNS entry count is handled inside each
     * builder.
     */
    public ScalableLayout getStoveLoginBottomLayout(boolean isPortrait, View.OnClickListener onClickListener) {
        ScalableLayout ret;
        if (isPortrait)
            ret = getSnsPortraitLayout(onClickListener);
        else
            ret = getSnsLandscapeLayout(onClickListener);
        return ret;
    }

    /**
     * Builds the shortcut that starts login through the installed app: a hidden logo, a caption
     * and one button with id stove_login_btnAppLogin wired to the given listener.
     */
    private ScalableLayout getStoveAppLoginLayout(boolean isPortrait, View.OnClickListener onClickListener) {
        ScalableLayout ret;
        ImageView ivLogo = new ImageView(mContext);
        ivLogo.setBackgroundResource(R.drawable.popup_box);
        // The logo is still added to the layout but takes no visible space.
        ivLogo.setVisibility(View.GONE);

        TextView tvName = new TextView(mContext);
        tvName.setText(mContext.getString(R.string.main_ui_label_gamestart));
        tvName.setTextColor(Color.parseColor("#444444"));
        tvName.setIncludeFontPadding(false);
        tvName.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
        tvName.setSingleLine(true);
        tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, 22);

        Button btnLogin = new Button(mContext);
        btnLogin.setId(R.id.stove_login_btnAppLogin);
        btnLogin.setText(R.string.login_ui_button_start_stove_app);
        btnLogin.setTextColor(Color.WHITE);
        btnLogin.setSingleLine(true);
        btnLogin.setMaxLines(1);
        btnLogin.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20);
        btnLogin.setPadding(20, 10, 20, 10);
        btnLogin.setOnClickListener(onClickListener);

        if (isPortrait) {
            // The portrait layout is 324 by 182, the same value getPortraitHeightLayoutSize uses
            // for this variant.
            ret = new ScalableLayout(mContext, BASE_PORTRAIT_SCALE_WIDTH, STOVE_APP_LOGIN_VIEW_PORTRAIT_HEIGHT);
            ret.addView(ivLogo, 102, 30, 120, 27);

            btnLogin.setBackgroundResource(R.drawable.login_btn_bg);
            // The expression reduces to 270, the width the caption is placed at below, so the text
            // size is fitted to that slot starting from 22.
            float tvNameTextSize = ScalableLayoutUtils.getCorrectTextSize(tvName, (BASE_PORTRAIT_SCALE_WIDTH - (BASE_PORTRAIT_SCALE_WIDTH - 270)), 22);
            StoveLogger.i(TAG, "tvName getCorrectTextSize : " + tvNameTextSize);
            ret.addView(tvName, 27, 72, 270, 27);// 좌측 27 + 우측 27 = 전체 324 중 .. (HD 한국어 기준)
            ret.setScale_TextSize(tvName, tvNameTextSize);
            // The button text is fitted against 324 - 94 = 230 units rather than the 270-unit
            // button width, leaving room for the 20-unit side padding set above.
            float btnLoginTextSize = ScalableLayoutUtils.getCorrectButtonSize(btnLogin, (BASE_PORTRAIT_SCALE_WIDTH - 94), 20);
            ret.addView(btnLogin, 27, 114, 270, 48);
            ret.setScale_TextSize(btnLogin, btnLoginTextSize);

        } else {
            // Landscape uses the 199-unit landscape height rather than the 288 base.
            ret = new ScalableLayout(mContext, BASE_LANDSCAPE_SCALE_WIDTH, STOVE_LOGIN_VIEW_LANDSCAPE_HEIGHT);
            // With a width of 120 on the 556 grid, a centered logo starts at (556 - 120) / 2 =
            // 218, the fixed x used for the same logo in getStoveLoginLayout.
            ret.addView(ivLogo, ScalableLayoutUtils.getCenterPosition(BASE_LANDSCAPE_SCALE_WIDTH, 120), 26, 120, 26.4f);
            btnLogin.setBackgroundResource(R.drawable.btn_app_login);
            // 실제 적용 사이즈 496
            float tvNameTextSize = ScalableLayoutUtils.getCorrectTextSize(tvName, (BASE_LANDSCAPE_SCALE_WIDTH - (BASE_LANDSCAPE_SCALE_WIDTH - SNS_LANDSCAPE_ONE_BUTTON_SIZE)), 22);
            StoveLogger.i(TAG, "tvName getCorrectTextSize : " + tvNameTextSize);
            ret.addView(tvName, 30, 67, 496, 27);
            ret.setScale_TextSize(tvName, tvNameTextSize);

            // As in portrait, the text is fitted to 556 - 326 = 230 units while the button itself
            // is 270 wide.
            float btnLoginTextSize = ScalableLayoutUtils.getCorrectButtonSize(btnLogin, (BASE_LANDSCAPE_SCALE_WIDTH - 326), 20);
            ret.addView(btnLogin, ScalableLayoutUtils.getCenterPosition(BASE_LANDSCAPE_SCALE_WIDTH, 270), 118, 270, 50);
            ret.setScale_TextSize(btnLogin, btnLoginTextSize);
        }
        return ret;
    }

    /**
     * Builds the account/password form with login, join and find-password controls. Each clickable
     * view gets a fixed resource id and the shared listener, so the caller can find the edit texts
     * by id and tell the clicks apart.
     */
    public ScalableLayout getStoveLoginLayout(boolean isPortrait, View.OnClickListener onClickListener) {
        ScalableLayout ret;
        ImageView ivLogo = new ImageView(mContext);
        ivLogo.setBackgroundResource(R.drawable.popup_box);
        ivLogo.setVisibility(View.GONE);

        ImageView ivUser = new ImageView(mContext);
        ivUser.setBackgroundResource(R.drawable.ic_username_small);
        ivUser.setScaleType(ImageView.ScaleType.FIT_XY);

        StoveEditText mEtAccount = new StoveEditText(mContext);
        // Resource 0 clears the default edit-text background so that the separate underline views
        // act as the field borders.
        mEtAccount.setBackgroundResource(0);
        mEtAccount.setHint(R.string.login_ui_input_hint_email_or_id);
        mEtAccount.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);// 전체화면으로 입력창 나오지 않도록
        mEtAccount.setTextColor(Color.BLACK);
        mEtAccount.setGravity(Gravity.CENTER_VERTICAL);
        mEtAccount.setSingleLine(true);
        mEtAccount.setMaxLines(1);
        mEtAccount.setIncludeFontPadding(false);
        mEtAccount.setId(R.id.stove_login_etAccount);
        mEtAccount.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

        // 공통으로 설정하는 부분..
        mEtAccount.setTypeAndCallback(4, null);

        // This underline is added once below; a second underline needs its own View because an
        // Android view can have only one parent.
        View vUnderLine = new View(mContext);
        vUnderLine.setBackgroundResource(S.getDrawableId(mContext, "input_line"));

        ImageView ivPwd = new ImageView(mContext);
        ivPwd.setBackgroundResource(R.drawable.ic_password_small);

        StoveEditText mEtPw = new StoveEditText(mContext);
        mEtPw.setBackgroundResource(0);
        mEtPw.setHint(R.string.login_ui_input_hint_password);
        mEtPw.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);// 전체화면으로 입력창 나오지 않도록
        mEtPw.setTextColor(Color.BLACK);
        mEtPw.setGravity(Gravity.CENTER_VERTICAL);
        mEtPw.setSingleLine(true);
        mEtPw.setMaxLines(1);
        mEtPw.setIncludeFontPadding(false);
        mEtPw.setId(R.id.stove_login_etPassword);

        // 공통으로 설정하는 부분..
        mEtPw.setTypeAndCallback(1, null);

        Button mBtnLogin = new Button(mContext);
        mBtnLogin.setText(R.string.login_ui_button_login);
        mBtnLogin.setTextColor(Color.WHITE);
        mBtnLogin.setSingleLine(true);
        mBtnLogin.setMaxLines(1);
        mBtnLogin.setBackgroundResource(R.drawable.login_btn_bg);

        mBtnLogin.setOnClickListener(onClickListener);
        mBtnLogin.setId(R.id.stove_login_btnLogin);

        TextView mTvJoin = new TextView(mContext);
        mTvJoin.setText(S.getStringId(mContext, "login_ui_button_join"));
        mTvJoin.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        mTvJoin.setTextColor(S.getColor(mContext, "C_666666"));
        mTvJoin.setIncludeFontPadding(false);
        mTvJoin.setSingleLine(true);
        mTvJoin.setOnClickListener(onClickListener);
        mTvJoin.setTextSize(TypedValue.COMPLEX_UNIT_PX, 15);
        mTvJoin.setId(R.id.stove_login_tvJoin);

        View vDot = new View(mContext);
        vDot.setBackgroundResource(S.getDrawableId(mContext, "btn_dot"));

        TextView mTvFindPw = new TextView(mContext);
        mTvFindPw.setText(S.getStringId(mContext, "findpassword_ui_label_title"));
        mTvFindPw.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        mTvFindPw.setTextColor(S.getColor(mContext, "C_666666"));
        mTvFindPw.setIncludeFontPadding(false);
        mTvFindPw.setOnClickListener(onClickListener);
        mTvFindPw.setTextSize(TypedValue.COMPLEX_UNIT_PX, 15);
        mTvFindPw.setSingleLine(true);
        mTvFindPw.setId(R.id.stove_login_tvFindPw);

        // Portrait stacks the parts vertically in a 324 by 284 grid: account field 83 to 123,
        // password field 130 to 170, login button 188 to 236, then the join and find-password
        // links at 252, all within the 284 height.
        if (isPortrait) {
            ret = new ScalableLayout(mContext, BASE_PORTRAIT_SCALE_WIDTH, STOVE_LOGIN_VIEW_PORTRAIT_HEIGHT);
            ret.addView(ivLogo, 102, 30, 120, 27);
            ret.addView(ivUser, 29, 89, 23, 23);
            ret.addView(mEtAccount, 62, 83, 235, 40);
            ret.setScale_TextSize(mEtAccount, 16);
            ret.addView(vUnderLine, 27, 121, 270, 1);
            ret.addView(ivPwd, 29, 137, 23, 23);
            ret.addView(mEtPw, 62, 130, 235, 40);
            ret.setScale_TextSize(mEtPw, 16);
            // A separate instance is created here because vUnderLine is already attached above.
            View vUnderLine02 = new View(mContext);
            vUnderLine02.setBackgroundResource(S.getDrawableId(mContext, "input_line"));
            ret.addView(vUnderLine02, 27, 167, 270, 1);
            ret.addView(mBtnLogin, 29, 188, 270, 48);
            ret.setScale_TextSize(mBtnLogin, 20);
            ret.addView(mTvJoin, 27, 252, 105, 20);
            ret.setScale_TextSize(mTvJoin, 15);
            ret.addView(vDot, 146, 259, 3, 3);
            // The width expression reduces to 130, the slot width used for mTvFindPw on the next
            // line.
            float txFindPwTextSize = ScalableLayoutUtils.getCorrectTextSize(mTvFindPw, (BASE_PORTRAIT_SCALE_WIDTH - (BASE_PORTRAIT_SCALE_WIDTH - 130)), 15);
            ret.addView(mTvFindPw, 161, 252, 130, 20);
            ret.setScale_TextSize(mTvFindPw, txFindPwTextSize);
        } else {
            // Landscape puts the fields in the left column, x 30 to 352, and a tall login button
            // on the right, x 368 to 526.
            ret = new ScalableLayout(mContext, BASE_LANDSCAPE_SCALE_WIDTH, BASE_LANDSCAPE_SCALE_HEIGHT);
            ret.addView(ivLogo, 218, 26, 120, 26.4f);
            ret.addView(ivUser, 32, 74, 23, 23);
            ret.addView(mEtAccount, 65, 69, 289, 40);
            ret.setScale_TextSize(mEtAccount, 16);
            ret.addView(vUnderLine, 30, 106, 322, 1);
            ret.addView(ivPwd, 32, 120, 23, 23);
            ret.addView(mEtPw, 65, 114, 289, 40);
            ret.setScale_TextSize(mEtPw, 16);
            View vUnderLine02 = new View(mContext);
            vUnderLine02.setBackgroundResource(S.getDrawableId(mContext, "input_line"));
            ret.addView(vUnderLine02, 30, 150, 322, 1);
            ret.addView(mBtnLogin, 368, 71, 158, 80);
            ret.setScale_TextSize(mBtnLogin, 20);
            // Measures the join text so the links can be laid out in a row by actual width instead
            // of fixed slots; gravity then switches to centered within that measured width.
            float tvJoinWidth = ScalableLayoutUtils.getTextViewWidth(mContext, mTvJoin, 556);
            mTvJoin.setGravity(Gravity.CENTER);
            ret.addView(mTvJoin, 30, 163, tvJoinWidth, 20);
            ret.setScale_TextSize(mTvJoin, 15);
            // Join ends at 30 + w, and the dot starts at 31 + w + 7 = w + 38. For example, with w
            // = 60, the dot sits at x 98 and is 3 units wide.
            ret.addView(vDot, 31 + tvJoinWidth + 7, 170, 3, 3);
            float tvFindPwWidth = ScalableLayoutUtils.getTextViewWidth(mContext, mTvFindPw, 556);
            mTvFindPw.setGravity(Gravity.CENTER);
            // The find-password link starts at w + 48, 7 units past the end of the dot. Its width
            // is its measured width plus 10 so the text is not clipped.
            ret.addView(mTvFindPw, 31 + tvJoinWidth + 7 + 3 + 7, 163, tvFindPwWidth + 10, 20);
            ret.setScale_TextSize(mTvFindPw, 15);

        }
        return ret;
    }

    /**
     * Stacks one 270-wide, 44-tall button per SNS entry every 54 units, then centers the
     * guest-login text at the bottom.
     */
    private ScalableLayout getSnsPortraitLayout(View.OnClickListener onClickListener) {
        // The height is 54 per entry, minus the last 10-unit gap, plus 53 for the guest row. With
        // two entries this is 108 - 10 + 53 = 151.
        ScalableLayout loginScalableLayout = new ScalableLayout(mContext, BASE_PORTRAIT_SCALE_WIDTH, (54 * getSNSDisplayList().size()) - 10 + 53);// 버튼 + 간격 + 비회원인증
        float startY = 0;
        for (int i = 0; i < getSNSDisplayList().size(); i++) {
            ScalableLayout snsScalableLayout = new ScalableLayout(mContext, (BASE_PORTRAIT_SCALE_WIDTH - 54), 44);

            // Only the first button gets the btn_bg_03 background plus a 51 by 44 block at its
            // left edge, under the icon; later buttons use btn_bg_04.
            if (i == 0) {
                snsScalableLayout.setBackgroundResource(R.drawable.btn_bg_03);
                ImageView ivIcon = new ImageView(mContext);
                ivIcon.setBackgroundResource(R.drawable.rectangle_copy_5);
                snsScalableLayout.addView(ivIcon, 0, 0, 51, 44);
            } else {
                snsScalableLayout.setBackgroundResource(R.drawable.btn_bg_04);
            }

            ImageView ivIcon = new ImageView(mContext);
            ivIcon.setBackgroundResource(getSNSDisplayList().get(i).getIcon());
            ivIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            snsScalableLayout.addView(ivIcon, 15, 11, 21, 21);// 아이콘 좌측 여백 스펙에 있는게 15 11 이고 가로/세로 21,21 임

            TextView tvName = new TextView(mContext);
            tvName.setText(getSNSDisplayList().get(i).getTitle());
            tvName.setTextColor(Color.parseColor("#ffffff"));
            tvName.setIncludeFontPadding(false);
            tvName.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
            // The title spans the whole button, so its centered text lines up across all buttons
            // regardless of the icon.
            snsScalableLayout.addView(tvName, 0, 0, (BASE_PORTRAIT_SCALE_WIDTH - 54), snsScalableLayout.getScaleHeight());// 세로사이즈를 정할수 없기때문에 상위뷰의 사이즈와 같다
            snsScalableLayout.setScale_TextSize(tvName, 15);
            // The entry type stored as the tag and the entry's view id are what the shared
            // listener can use to know which SNS was tapped.
            snsScalableLayout.setTag(getSNSDisplayList().get(i).getType());
            snsScalableLayout.setId(getSNSDisplayList().get(i).getResourceId());
            snsScalableLayout.setOnClickListener(onClickListener);
            // Buttons go at y 0, 54 and so on; with two entries the second ends at 98, above the
            // guest row.
            loginScalableLayout.addView(snsScalableLayout, 27, startY, (BASE_PORTRAIT_SCALE_WIDTH - 54), 44);// 상단 여백에서 사용하는 X 좌표 개수 27 같이쓰임..
            startY += 54;
        }

        TextView tvGuest = new TextView(mContext);
        tvGuest.setText(R.string.main_ui_button_guestlogin);
        tvGuest.setTextColor(Color.parseColor("#666666"));
        tvGuest.setSingleLine(true);
        tvGuest.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
        tvGuest.setTextSize(TypedValue.COMPLEX_UNIT_PX, 16);
        tvGuest.setOnClickListener(onClickListener);
        tvGuest.setId(R.id.stove_login_tvGuest);
        // The width is measured against the 556 landscape width, then padded by 10 and centered on
        // the 324 portrait grid.
        float tvGuestWidth = ScalableLayoutUtils.getTextViewWidth(mContext, tvGuest, BASE_LANDSCAPE_SCALE_WIDTH);
        float tvGuestXPosition = ScalableLayoutUtils.getCenterPosition(BASE_PORTRAIT_SCALE_WIDTH, tvGuestWidth + 10);
        // The y position is the layout height minus the row height and a 20-unit bottom margin.
        // With two entries this is 151 - 19 - 20 = 112.
        loginScalableLayout.addView(tvGuest, tvGuestXPosition, loginScalableLayout.getScaleHeight() - 19 - 20, tvGuestWidth + 10, 19);
        loginScalableLayout.setScale_TextSize(tvGuest, 16);
        return loginScalableLayout;
    }

    /**
     * Lays SNS buttons side by side on an 85-unit-high row, using the equal widths from the
     * constants for 1, 2 or 3 entries, with the guest text centered at y 54.
     */
    private ScalableLayout getSnsLandscapeLayout(View.OnClickListener onClickListener) {
        ScalableLayout loginScalableLayout = new ScalableLayout(mContext, (BASE_LANDSCAPE_SCALE_WIDTH), 85);
        ArrayList<SNSDisplay> vSNSList = getSNSDisplayList();
        // The three-entry case uses the plain sns_login_bg background on every button and no left
        // block, unlike the two-entry case.
        if (vSNSList.size() == 3) {
            int startX = 30;
            for (int i = 0; i < vSNSList.size(); i++) {
                ScalableLayout snsScalableLayout = new ScalableLayout(mContext, SNS_LANDSCAPE_THREE_BUTTON_SIZE, 44);
                snsScalableLayout.setBackgroundResource(R.drawable.sns_login_bg);
                ImageView ivIcon = new ImageView(mContext);
                ivIcon.setBackgroundResource(vSNSList.get(i).getIcon());
                snsScalableLayout.addView(ivIcon, 15, 11, 21, 21);// 아이콘 좌측 여백 스펙에 있는게 15 11 이고 가로/세로 21,21 임

                TextView tvTitle = new TextView(mContext);
                tvTitle.setText(vSNSList.get(i).getTitle());
                tvTitle.setTextColor(Color.parseColor("#ffffff"));
                tvTitle.setIncludeFontPadding(false);
                tvTitle.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
                tvTitle.setSingleLine(true);

                // The title is fitted to a 102-unit slot starting at x 41, and 41 + 102 = 143
                // stays inside the 158-wide button.
                float txTitleTextSize = ScalableLayoutUtils.getCorrectTextSize(tvTitle, 102, 15);

                StoveLogger.i(TAG, "getCorrectTextSize : " + txTitleTextSize);
                snsScalableLayout.addView(tvTitle, 41, 0, 102, 44);// 세로사이즈를 정할수 없기때문에 상위뷰의 사이즈와 같다
                snsScalableLayout.setScale_TextSize(tvTitle, txTitleTextSize);

                snsScalableLayout.setTag(vSNSList.get(i).getType());
                snsScalableLayout.setId(vSNSList.get(i).getResourceId());
                snsScalableLayout.setOnClickListener(onClickListener);
                loginScalableLayout.addView(snsScalableLayout, startX, 0, SNS_LANDSCAPE_THREE_BUTTON_SIZE, 44);
                startX += (SNS_LANDSCAPE_THREE_BUTTON_SIZE + 11);
            }
        } else if (vSNSList.size() == 2) {
            // In the two-entry case, each title slot is 194 units from x 41, so it ends at 235
            // inside the 240-wide button. The first button gets the same left block as in
            // portrait.
            int startX = 30;
            for (int i = 0; i < vSNSList.size(); i++) {
                ScalableLayout snsScalableLayout = new ScalableLayout(mContext, SNS_LANDSCAPE_TWO_BUTTON_SIZE, 44);
                if (i == 0) {
                    snsScalableLayout.setBackgroundResource(R.drawable.btn_bg_03);
                    ImageView ivIcon = new ImageView(mContext);
                    ivIcon.setBackgroundResource(R.drawable.rectangle_copy_5);
                    snsScalableLayout.addView(ivIcon, 0, 0, 51, 44);
                } else {
                    snsScalableLayout.setBackgroundResource(R.drawable.btn_bg_04);
                }

                ImageView ivIcon = new ImageView(mContext);
                ivIcon.setBackgroundResource(vSNSList.get(i).getIcon());
                snsScalableLayout.addView(ivIcon, 15, 11, 21, 21);// 아이콘 좌측 여백 스펙에 있는게 15 11 이고 가로/세로 21,21 임

                TextView tvTitle = new TextView(mContext);
                tvTitle.setText(vSNSList.get(i).getTitle());
                tvTitle.setTextColor(Color.parseColor("#ffffff"));
                tvTitle.setIncludeFontPadding(false);
                tvTitle.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
                tvTitle.setSingleLine(true);

                float txTitleTextSize = ScalableLayoutUtils.getCorrectTextSize(tvTitle, 194, 15);
                StoveLogger.i(TAG, "getCorrectTextSize : " + txTitleTextSize);

                snsScalableLayout.addView(tvTitle, 41, 0, 194, 44);// 세로사이즈를 정할수 없기때문에 상위뷰의 사이즈와 같다
                snsScalableLayout.setScale_TextSize(tvTitle, txTitleTextSize);

                snsScalableLayout.setTag(vSNSList.get(i).getType());
                snsScalableLayout.setId(vSNSList.get(i).getResourceId());
                snsScalableLayout.setOnClickListener(onClickListener);
                loginScalableLayout.addView(snsScalableLayout, startX, 0, SNS_LANDSCAPE_TWO_BUTTON_SIZE, 44);
                // Buttons land at x = 30 and 286.
                startX += (SNS_LANDSCAPE_TWO_BUTTON_SIZE + 16);
            }
        } else if (vSNSList.size() == 1) {
            // A single entry takes the full 496-unit row at x 30. Its title slot is 496 - 65 = 431
            // units wide and keeps the plain 15 text size without fitting.
            ScalableLayout snsScalableLayout = new ScalableLayout(mContext, SNS_LANDSCAPE_ONE_BUTTON_SIZE, 44);
            snsScalableLayout.setBackgroundResource(R.drawable.sns_login_bg);
            ImageView ivIcon = new ImageView(mContext);
            ivIcon.setBackgroundResource(vSNSList.get(0).getIcon());
            snsScalableLayout.addView(ivIcon, 15, 11, 21, 21);// 아이콘 좌측 여백 스펙에 있는게 15 11 이고 가로/세로 21,21 임

            TextView tvTitle = new TextView(mContext);
            tvTitle.setText(vSNSList.get(0).getTitle());
            tvTitle.setTextColor(Color.parseColor("#ffffff"));
            tvTitle.setIncludeFontPadding(false);
            tvTitle.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
            tvTitle.setSingleLine(true);
            snsScalableLayout.addView(tvTitle, 41, 0, SNS_LANDSCAPE_ONE_BUTTON_SIZE - 65, 44);// 세로사이즈를 정할수 없기때문에 상위뷰의 사이즈와 같다
            snsScalableLayout.setScale_TextSize(tvTitle, 15);

            snsScalableLayout.setTag(vSNSList.get(0).getType());
            snsScalableLayout.setId(vSNSList.get(0).getResourceId());
            snsScalableLayout.setOnClickListener(onClickListener);
            loginScalableLayout.addView(snsScalableLayout, 30, 0, SNS_LANDSCAPE_ONE_BUTTON_SIZE, 44);
        } else {
            // Reached with no entries or with more than three; the row height shrinks to 45 and no
            // SNS buttons are added.
            loginScalableLayout.setScaleHeight(45);
        }

        TextView tvGuest = new TextView(mContext);
        tvGuest.setText(R.string.main_ui_button_guestlogin);
        tvGuest.setTextColor(Color.parseColor("#666666"));
        tvGuest.setIncludeFontPadding(false);
        tvGuest.setSingleLine(true);
        tvGuest.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
        tvGuest.setTextSize(TypedValue.COMPLEX_UNIT_PX, 16);
        tvGuest.setId(R.id.stove_login_tvGuest);
        tvGuest.setOnClickListener(onClickListener);
        // The guest text is measured, padded by 10 and centered on the 556 grid at y 54, the same
        // position in every branch above.
        float tvGuestWidth = ScalableLayoutUtils.getTextViewWidth(mContext, tvGuest, BASE_LANDSCAPE_SCALE_WIDTH);
        float tvGuestXPosition = ScalableLayoutUtils.getCenterPosition(BASE_LANDSCAPE_SCALE_WIDTH, tvGuestWidth + 10);
        loginScalableLayout.addView(tvGuest, tvGuestXPosition, 54, tvGuestWidth + 10, 20);
        loginScalableLayout.setScale_TextSize(tvGuest, 16);
        return loginScalableLayout;
    }

    public boolean isUseInputAccount() {
        return mUseInputAccount;
    }

    /**
     * Takes effect the next time a top layout or portrait height is requested, because
     * drawStoveAppLogin reads the flag at that point.
     */
    public void setUseInputAccount(boolean useInputAccount) {
        this.mUseInputAccount = useInputAccount;
    }
}
