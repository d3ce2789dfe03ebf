/*
 * Shows an email-and-password sign-up form in a popup box, checks the typed address with the
 * server, then hands registration to SocialLoginPresenter. onCreateView reads the request id, the
 * credential-picker switch, an optional email list and the age from the activity intent and the
 * arguments. layoutInit then builds a landscape or portrait form and wires its handlers, and
 * onConfigurationChanged repeats that build. The confirm click posts a validation request on a
 * Volley queue owned by the fragment; a positive answer calls requestJoin, whose response saves
 * the login and reports it, or shows a dialog.
 */
package com.fenvozo.stovesdk.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.fenvozo.stovesdk.R;
import com.fenvozo.stovesdkcore.StoveURL;
import com.fenvozo.stovesdkcore.core.StoveNotifier;
import com.fenvozo.stovesdkcore.fragment.StoveCoreFragment;
import com.fenvozo.stovesdkcore.models.AccountInfo;
import com.fenvozo.stovesdkcore.models.BaseResult;
import com.fenvozo.stovesdkcore.models.FbAccountInfo;
import com.fenvozo.stovesdkcore.models.LoginModel;
import com.fenvozo.stovesdkcore.models.online.OnlineSetting;
import com.fenvozo.stovesdkcore.presenter.SocialLoginPresenter;
import com.fenvozo.stovesdkcore.utils.JSONUtil;
import com.fenvozo.stovesdkcore.utils.S;
import com.fenvozo.stovesdkcore.utils.StoveGson;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveProgress;
import com.fenvozo.stovesdkcore.utils.StoveUtils;
import com.fenvozo.stovesdkcore.view.ScalableLayout;
import com.fenvozo.stovesdkcore.view.StoveEditText;
import com.fenvozo.stovesdkcore.view.StoveSingleClickListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Callers should call setIsMainLaunch and setTermsList, and optionally setmAge, before the view is
 * created, since layoutInit and the confirm path read those values.
 */
public class JoinFragment extends StoveCoreFragment {

    /**
     * Tags the validation request queued on mQueue so that onDestroyView can cancel it if it is
     * still pending.
     */
    private final String TAG = "JoinFragment";
    /**
     * Age sent with the sign-up. It is left out of the validation body when empty, and the
     * intent's age extra overwrites it in onCreateView when that extra is present.
     */
    private String mAge;
    private Button btBack;
    private Button btConfirm;
    /**
     * The input fields, buttons and tvGuide are replaced on every layout build, so these
     * references always point at the views currently shown.
     */
    private StoveEditText etId;
    private StoveEditText etPw;
    private StoveEditText etConfirmPw;
    /**
     * A new queue is created in onCreateView and stopped in onDestroyView.
     */
    private RequestQueue mQueue;
    /**
     * Hint overlay. drawLandscapeLayout creates it in landscape and layoutInit creates it in
     * portrait; mGoneCallback hides it again.
     */
    private TextView tvGuide;

    /**
     * Created only when isMainLaunch is true. Otherwise it stays null and the close branch of
     * clickListener never matches.
     */
    private ImageButton mBtClose;

    /**
     * Taken from the intent extra stove_requestid and echoed in every notification and join call.
     */
    private String requestId;

    private SocialLoginPresenter mPresenter;

    /**
     * Read when the layout is built and again in the email-exists dialog.
     */
    private boolean isMainLaunch = false;

    /**
     * Passed unchanged to the presenter's join call; null unless setTermsList was called.
     */
    private ArrayList<Bundle> mTermsList;

    /**
     * When true, focusing the empty id field opens the presenter's credential picker instead of
     * the email list. The intent JSON sets it first and the arguments may then override it.
     */
    private boolean isAuthCredential = false;
    /**
     * Last non-empty address returned by the picker. It is compared case-sensitively with the
     * typed id to set the verify flag.
     */
    private String mCredentialEmail = "";

    /**
     * Addresses offered for the id field. When the list is non-empty, its final entry is the added
     * Input item rather than an address.
     */
    private List<String> mEmailList = new ArrayList<>();

    public String getmAge() {
        return mAge;
    }
    public void setmAge(String mAge) {
        this.mAge = mAge;
    }

    /**
     * Stores the list by reference; it is read only when requestJoin runs.
     */
    public void setTermsList(ArrayList<Bundle> mTermsList) {
        this.mTermsList = mTermsList;
    }

    /**
     * Sizes the popup box from the display metrics and centres it in the root FrameLayout.
     * Landscape starts from 80% of the screen height and portrait from 90% of the width.
     */
    private void setLayoutSize(RelativeLayout view, boolean isLandscape){
        DisplayMetrics matrix = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(matrix);
        int viewWidth = 0;
        int viewHeight = 0;
        if(isLandscape) {

            viewHeight = (int) (matrix.heightPixels - matrix.heightPixels * 0.2);
            // Wide landscape example: at 1920x1080 the height is 864, and 1920 exceeds 864 times
            // 1.8, so the width is 1555. Narrower example: at 1280x1024 the height is first 819,
            // but 1280 is below 1474, so the else branch gives ratio 1.25, a y scale of 0.694 and
            // an x scale of 0.7, and the box becomes 896 by 711.
            if(matrix.widthPixels > viewHeight * 1.8){
                viewWidth = (int) (viewHeight * 1.8);
            }else{
                float defaultRatio = (float)1.8;
                float currentRatio = (float)matrix.widthPixels/(float)matrix.heightPixels;
                float xScale = 0.7f;
                float yScale = 0.7f;
                if(currentRatio > defaultRatio){
                    xScale = currentRatio/defaultRatio;
                }else{
                    yScale = currentRatio/defaultRatio;
                }
                viewWidth = (int) (matrix.widthPixels * xScale);
                viewHeight = (int) (matrix.heightPixels * yScale);
            }
        }else{
            // Portrait example: at 1080x1920 the width is 972 and the height is 972 times 1.4,
            // which is 1360.
            viewWidth = (int) (matrix.widthPixels - matrix.widthPixels * 0.1);
            viewHeight = (int) (viewWidth * 1.4);
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(viewWidth, viewHeight, Gravity.CENTER);
        view.setLayoutParams(lp);
    }
    /**
     * Builds the landscape form, with the back button and title on the left and the three inputs
     * with icons and underlines plus confirm on the right. It assigns btBack, etId, etPw,
     * etConfirmPw, btConfirm and tvGuide, which layoutInit relies on afterwards.
     */
    private RelativeLayout drawLandscapeLayout(){
        RelativeLayout rlBackground = new RelativeLayout(getActivity());
        setLayoutSize(rlBackground, true);
        rlBackground.setBackgroundResource(S.getDrawableId(getActivity(), "popup_box"));

        // Positions and sizes given to addView below are in the units of this 990 by 550 layout,
        // which ScalableLayout scales into the box.
        ScalableLayout slBody = new ScalableLayout(getActivity(), 990, 550);

        btBack = new Button(getActivity());
        btBack.setBackgroundResource(S.getDrawableId(getActivity(), "btn_back"));
        slBody.addView(btBack, 25, 25, 70, 70);

        ImageView ivCheck = new ImageView(getActivity());
        ivCheck.setBackgroundResource(S.getDrawableId(getActivity(), "popup_box"));
        ivCheck.setVisibility(View.GONE);
        slBody.addView(ivCheck, 132.5f, 180f, 280, 70);

        TextView tvTitle = new TextView(getActivity());
        tvTitle.setText(S.getStringId(getActivity(), "register_ui_label_main"));
        tvTitle.setTextColor(S.getColor(getActivity(), "C_ff5000"));
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setIncludeFontPadding(false);
        slBody.addView(tvTitle, 45, 270, 420, 140);
        slBody.setScale_TextSize(tvTitle, 40);

        ImageView ivIdIcon = new ImageView(getActivity());
        ivIdIcon.setBackgroundResource(S.getDrawableId(getActivity(), "ic_username"));
        slBody.addView(ivIdIcon, 531, 65, 36, 36);
        etId = new StoveEditText(getActivity());
        etId.setBackgroundResource(0);
        etId.setCompoundDrawablePadding(10);
        etId.setSingleLine(true);
        etId.setHint(S.getStringId(getActivity(), "register_ui_input_email"));
        etId.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        etId.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        etId.setTextColor(Color.BLACK);
        etId.setPadding(20, 0, 0, 0);
        etId.setMaxLines(1);
        // Registers the id field with the shared callback under type 0, so its checked state feeds
        // the confirm button.
        etId.setTypeAndCallback(0, editTextCallback);
        slBody.addView(etId, 570, 48, 353, 70);
        slBody.setScale_TextSize(etId, 27);

        View vIdBar = new View(getActivity());
        vIdBar.setBackgroundResource(S.getDrawableId(getActivity(), "input_line"));
        slBody.addView(vIdBar, 520, 120, 400, 2.5f);

        ImageView ivPwIcon = new ImageView(getActivity());
        ivPwIcon.setBackgroundResource(S.getDrawableId(getActivity(), "ic_password"));
        slBody.addView(ivPwIcon, 531, 157, 36, 36);

        etPw = new StoveEditText(getActivity());
        etPw.setBackgroundResource(0);
        etPw.setSingleLine(true);
        etPw.setCompoundDrawablePadding(10);
        etPw.setHint(S.getStringId(getActivity(), "register_ui_input_password"));
        etPw.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        etPw.setInputType(InputType.TYPE_TEXT_VARIATION_URI | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        etPw.setTransformationMethod(new PasswordTransformationMethod());
        etPw.setTextColor(Color.BLACK);
        etPw.setPadding(20, 0, 0, 0);
        etPw.setMaxLines(1);
        etPw.setPrivateImeOptions("defaultInputmode=english;");
        slBody.addView(etPw, 570, 140, 353, 70);
        slBody.setScale_TextSize(etPw, 27);

        View vPwBar = new View(getActivity());
        vPwBar.setBackgroundResource(S.getDrawableId(getActivity(), "input_line"));
        slBody.addView(vPwBar, 520, 213, 400, 2.5f);

        ImageView ivPwConFirmIcon = new ImageView(getActivity());
        ivPwConFirmIcon.setBackgroundResource(S.getDrawableId(getActivity(), "ic_password_confirm"));
        slBody.addView(ivPwConFirmIcon, 531, 249, 36, 36);

        etConfirmPw = new StoveEditText(getActivity());
        etConfirmPw.setBackgroundResource(0);
        etConfirmPw.setCompoundDrawablePadding(10);
        etConfirmPw.setHint(S.getStringId(getActivity(), "register_ui_input_passwordretype"));
        etConfirmPw.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        etConfirmPw.setSingleLine(true);
        etConfirmPw.setInputType(InputType.TYPE_TEXT_VARIATION_URI | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        etConfirmPw.setTransformationMethod(new PasswordTransformationMethod());
        etConfirmPw.setTextColor(Color.BLACK);

        etConfirmPw.setMaxLines(1);
        etConfirmPw.setPadding(20, 0, 0, 0);
        etConfirmPw.setPrivateImeOptions("defaultInputmode=english;");
        // The two password fields are linked to each other only here, because etConfirmPw did not
        // exist when etPw was created.
        etConfirmPw.setCallbackAndPassword(2, editTextCallback, etPw);
        etPw.setCallbackAndPassword(3, editTextCallback, etConfirmPw);
        slBody.addView(etConfirmPw, 570, 232, 353, 70);
        slBody.setScale_TextSize(etConfirmPw, 27);

        View vPwConfirmBar = new View(getActivity());
        vPwConfirmBar.setBackgroundResource(S.getDrawableId(getActivity(), "input_line"));
        slBody.addView(vPwConfirmBar, 520, 307, 400, 2.5f);

        btConfirm = new Button(getActivity());
        btConfirm.setText(S.getStringId(getActivity(), "register_ui_button_confirm"));
        btConfirm.setTextColor(Color.WHITE);
        btConfirm.setBackgroundColor(S.getColor(getActivity(), "C_ff4e0f"));
        // Confirm starts disabled and dimmed; editTextCallback enables it once every field reports
        // checked.
        StoveUtils.setAlpha(btConfirm, 0.2f);
        btConfirm.setEnabled(false);
        slBody.addView(btConfirm, 495, 355, 450, 90);
        slBody.setScale_TextSize(btConfirm, 35);

        rlBackground.addView(slBody);

        // The guide overlay sits in its own layout, added after the body so that it draws on top
        // of the form.
        ScalableLayout slGuide = new ScalableLayout(getActivity(), 990, 550);
        tvGuide = new TextView(getActivity());
        tvGuide.setPadding(45, 15, 45, 15);
        tvGuide.setBackgroundResource(S.getDrawableId(getActivity(), "layer_popup_bg_b90"));
        tvGuide.setTextColor(Color.WHITE);
        tvGuide.setGravity(Gravity.CENTER);
        tvGuide.setVisibility(View.GONE);
        slGuide.addView(tvGuide, 10, 10, 970, 100);
        slGuide.setScale_TextSize(tvGuide, 27);
        rlBackground.addView(slGuide);

        return rlBackground;
    }

    /**
     * Portrait counterpart in a 500 by 700 layout, with the inputs stacked under the title. Unlike
     * the landscape builder it does not create tvGuide, which layoutInit adds for this
     * orientation.
     */
    private RelativeLayout drawPortraitLayout(){
        RelativeLayout rlBackground = new RelativeLayout(getActivity());
        setLayoutSize(rlBackground, false);
        rlBackground.setBackgroundResource(S.getDrawableId(getActivity(), "popup_box"));

        ScalableLayout slBody = new ScalableLayout(getActivity(), 500, 700);

        btBack = new Button(getActivity());
        btBack.setBackgroundResource(S.getDrawableId(getActivity(), "btn_back"));
        slBody.addView(btBack, 25, 25, 50, 50);

        ImageView ivCheck = new ImageView(getActivity());
        ivCheck.setBackgroundResource(S.getDrawableId(getActivity(), "popup_box"));
        ivCheck.setVisibility(View.GONE);
        slBody.addView(ivCheck, 150, 55, 220, 55);

        TextView tvTitle = new TextView(getActivity());
        tvTitle.setText(S.getStringId(getActivity(), "register_ui_label_main"));
        tvTitle.setTextColor(S.getColor(getActivity(), "C_ff5000"));
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setIncludeFontPadding(false);
        slBody.addView(tvTitle, 0, 120, 500, 120);
        slBody.setScale_TextSize(tvTitle, 37);

        ImageView ivIdIcon = new ImageView(getActivity());
        ivIdIcon.setBackgroundResource(S.getDrawableId(getActivity(), "ic_username"));
        slBody.addView(ivIdIcon, 75, 270, 36, 36);
        etId = new StoveEditText(getActivity());
        etId.setBackgroundResource(0);
        etId.setSingleLine(true);
        etId.setCompoundDrawablePadding(10);
        etId.setHint(S.getStringId(getActivity(), "register_ui_input_email"));
        etId.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        etId.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        etId.setTextColor(Color.BLACK);
        etId.setPadding(20, 0, 0, 0);
        etId.setTypeAndCallback(0, editTextCallback);

        slBody.addView(etId, 115, 257, 315, 60);
        slBody.setScale_TextSize(etId, 24);

        View vIdBar = new View(getActivity());
        vIdBar.setBackgroundResource(S.getDrawableId(getActivity(), "input_line"));
        slBody.addView(vIdBar, 65, 320, 370, 2);

        ImageView ivPwIcon = new ImageView(getActivity());
        ivPwIcon.setBackgroundResource(S.getDrawableId(getActivity(), "ic_password"));
        slBody.addView(ivPwIcon, 77, 350, 36, 36);

        etPw = new StoveEditText(getActivity());
        etPw.setBackgroundResource(0);
        etPw.setSingleLine(true);
        etPw.setCompoundDrawablePadding(10);
        etPw.setHint(S.getStringId(getActivity(), "register_ui_input_password"));
        etPw.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        etPw.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        etPw.setTransformationMethod(new PasswordTransformationMethod());
        etPw.setTextColor(Color.BLACK);
        etPw.setPadding(20, 0, 0, 0);
        etPw.setPrivateImeOptions("defaultInputmode=english;");
        slBody.addView(etPw, 115, 340, 315, 60);
        slBody.setScale_TextSize(etPw, 24);

        View vPwBar = new View(getActivity());
        vPwBar.setBackgroundResource(S.getDrawableId(getActivity(), "input_line"));
        slBody.addView(vPwBar, 65, 400, 370, 2);

        ImageView ivPwConFirmIcon = new ImageView(getActivity());
        ivPwConFirmIcon.setBackgroundResource(S.getDrawableId(getActivity(), "ic_password_confirm"));
        slBody.addView(ivPwConFirmIcon, 77, 430, 36, 36);

        etConfirmPw = new StoveEditText(getActivity());
        etConfirmPw.setBackgroundResource(0);
        etConfirmPw.setSingleLine(true);
        etConfirmPw.setCompoundDrawablePadding(10);
        etConfirmPw.setHint(S.getStringId(getActivity(), "register_ui_input_passwordretype"));
        etConfirmPw.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        etConfirmPw.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        etConfirmPw.setTransformationMethod(new PasswordTransformationMethod());
        etConfirmPw.setTextColor(Color.BLACK);
        etConfirmPw.setPadding(20, 0, 0, 0);
        etConfirmPw.setPrivateImeOptions("defaultInputmode=english;");
        etConfirmPw.setCallbackAndPassword(2, editTextCallback, etPw);
        etPw.setCallbackAndPassword(3, editTextCallback, etConfirmPw);
        slBody.addView(etConfirmPw, 115, 420, 315, 60);
        slBody.setScale_TextSize(etConfirmPw, 24);

        View vPwConfirmBar = new View(getActivity());
        vPwConfirmBar.setBackgroundResource(S.getDrawableId(getActivity(), "input_line"));
        slBody.addView(vPwConfirmBar, 65, 480, 370, 2.2f);

        btConfirm = new Button(getActivity());
        btConfirm.setText(S.getStringId(getActivity(), "register_ui_button_confirm"));
        btConfirm.setTextColor(Color.WHITE);
        btConfirm.setBackgroundColor(S.getColor(getActivity(), "C_ff4e0f"));
        StoveUtils.setAlpha(btConfirm, 0.2f);
        btConfirm.setEnabled(false);
        slBody.addView(btConfirm, 35, 525, 430, 75);
        slBody.setScale_TextSize(btConfirm, 30);

        rlBackground.addView(slBody);
        return rlBackground;
    }

    /**
     * Posted 2000 ms after a hint is shown so the hint disappears by itself. The password focus
     * handlers remove any pending copy first so the timer restarts.
     */
    private Runnable mGoneCallback = new Runnable() {
        @Override
        public void run() {
            tvGuide.setVisibility(View.GONE);
        }
    };

    /**
     * Fields call this when their checked state may change. It hides the hint once both passwords
     * are checked and enables confirm only while all three fields are checked, so any field
     * turning unchecked disables it again. As a field initialiser it already exists when the
     * layout builders hand it to the fields.
     */
    private StoveEditText.StoveEditTextCallback editTextCallback = new StoveEditText.StoveEditTextCallback(){
        @Override
        public void onChecked() {
            if(etPw.isChecked() && etConfirmPw.isChecked()){
                tvGuide.setVisibility(View.GONE);
            }
            if(etId.isChecked() && etPw.isChecked() && etConfirmPw.isChecked()){
                btConfirm.setEnabled(true);
            }else{
                btConfirm.setEnabled(false);
            }
        }
    };

    /**
     * One handler serves confirm, back and close, telling them apart by identity against the
     * current field references.
     */
    private StoveSingleClickListener clickListener = new StoveSingleClickListener(){
        @Override
        public void onSingleClick(View v) {
            if(v == btConfirm){
                // The progress indicator stays up until the validation response or error arrives;
                // both handlers remove it.
                StoveProgress.createProgressBar(getActivity(), false);
                // The validation body carries the game id, the typed id as member_id, the
                // password, join type 1 and device info. user_info repeats the id as email and
                // account_id.
                Bundle entity = new Bundle();
                entity.putString("market_game_id", OnlineSetting.getInstance().getMarketGameId());
                entity.putString("member_id", etId.getText().toString());
                entity.putString("password", etPw.getText().toString());
                entity.putInt("join_type", 1);
                entity.putBundle("device_info", StoveUtils.getBundleDeviceInfo(getActivity()));

                Bundle userInfo = new Bundle();
                userInfo.putString("email", etId.getText().toString());
                userInfo.putString("account_id", etId.getText().toString());
                if (!TextUtils.isEmpty(mAge)) {
                    userInfo.putString("age", mAge);
                }
                entity.putBundle("user_info", userInfo);

                try {
                    // Posts the body as JSON. Any exception while building the request or the body
                    // shows the network error dialog instead.
                    JsonObjectRequest getReq = StoveUtils.newStoveRequest(getActivity(), Request.Method.POST, StoveURL.STOVE_SERVER_API_AUTH_VALID_ACCOUNT, JSONUtil.getBundleToJson(entity),
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    StoveProgress.destroyProgressBar();
                                    try {
                                        // getInt and getString throw when a key is missing, so a
                                        // malformed answer falls to the catch and shows the
                                        // network error dialog.
                                        int returnCode = response.getInt("return_code");
                                        // The join only continues on code 0 with account_exist not
                                        // Y and account_create_possible Y. Code 0 with an existing
                                        // account, code 0 with creation refused, and code 10124
                                        // all open the email-exists dialog.
                                        if (returnCode == 0) {
                                            String accountExist = response.getString("account_exist");
                                            if ("Y".equals(accountExist)) {
                                                responseAleadyExistMember();
                                                return;
                                            } else {
                                                String accountCreatePossible = response.getString("account_create_possible");
                                                if ("Y".equals(accountCreatePossible)) {
                                                    String email = etId.getText().toString();
                                                    Bundle args = new Bundle();
                                                    args.putInt("uiID", 25);
                                                    args.putString("stove_request_id", requestId);
                                                    args.putString("stove_member_id", email);
                                                    args.putString("stove_password", etPw.getText().toString());
                                                    args.putInt("stove_join_type", 1);
                                                    args.putInt("stove_term_type", 1);

                                                    // The email counts as verified when it came from the offered list or the credential picker.
                                                    if (isAuthCredential == false) {
                                                        boolean bEquals = false;
                                                        for (String reEmail : mEmailList) {
                                                            if (email.equalsIgnoreCase(reEmail)) {
                                                                bEquals = true;
                                                                break;
                                                            }
                                                        }
                                                        args.putString("stove_email_verify", bEquals ? "Y" : "N");
                                                        // The email local is reused to carry the Y or N
                                                        // flag, which becomes requestJoin's emailVerify
                                                        // argument.
                                                        email = bEquals ? "Y" : "N";
                                                    } else {
                                                        args.putString("stove_email_verify", email.equals(mCredentialEmail) ? "Y" : "N");
                                                        email = email.equals(mCredentialEmail) ? "Y" : "N";
                                                    }
                                                    requestJoin(email);
                                                } else {
                                                    responseAleadyExistMember();
                                                    return;
                                                }
                                            }
                                        } else if (returnCode == 10124) {
                                            responseAleadyExistMember();
                                        } else {
                                            // Any other code shows the server's return_message in
                                            // a dialog whose button only closes it.
                                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                            builder.setMessage(response.getString("return_message"));
                                            builder.setCancelable(false);
                                            builder.setPositiveButton(S.getStringId(getActivity(), "register_ui_button_confirm"), null);
                                            builder.show();
                                        }
                                    } catch (Exception e) {
                                        responseJoinError();
                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    // Transport failures also remove the progress indicator and
                                    // show the network dialog.
                                    StoveProgress.destroyProgressBar();
                                    responseJoinError();
                                }
                            }
                    );
                    getReq.setTag(TAG);
                    mQueue.add(getReq);
                } catch (Exception e) {
                    responseJoinError();
                }

            }
            else if (v == btBack) {
                // Back is handed to the activity, so what happens depends on its own back
                // handling.
                getActivity().onBackPressed();
            }
            else if (v == mBtClose) {
                // Close reports a login result with code 39003 and the message Task canceled under
                // the current request id, then finishes the activity.
                StoveNotifier.notifyLogin(new LoginModel(requestId, 39003, "Task canceled"));
                getActivity().finish();
            }
        }
    };

    /**
     * Fills the root for the current orientation and wires handlers to the views just created. The
     * drawing methods replace the field references, so listeners must be attached after them, and
     * text typed into earlier views is not carried over.
     */
    private void layoutInit(final FrameLayout v){
        // Tapping the area around the box hides the soft keyboard.
        v.setClickable(true);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StoveUtils.hideKeyboard(getActivity(), v);
            }
        });

        if (isNowLandscape()) {
            v.addView(drawLandscapeLayout());
        } else {
            v.addView(drawPortraitLayout());
            // Portrait guide overlay, added after the form so it draws over it.
            ScalableLayout slGuide = new ScalableLayout(getActivity(), 500, 700);
            tvGuide = new TextView(getActivity());
            tvGuide.setPadding(45, 15, 45, 15);
            tvGuide.setBackgroundResource(S.getDrawableId(getActivity(), "layer_popup_bg_b90"));
            tvGuide.setTextColor(Color.WHITE);
            tvGuide.setGravity(Gravity.CENTER);
            tvGuide.setVisibility(View.GONE);
            slGuide.addView(tvGuide, 40, 150, 420, 150);
            slGuide.setScale_TextSize(tvGuide, 17);
            v.addView(slGuide);
        }


        etId.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Every focus gain on the id field shows the email hint for 2000 ms.
                if(hasFocus) {
                    tvGuide.setText(R.string.settingswitchregular_ui_layer_email);
                    tvGuide.setVisibility(View.VISIBLE);
                    tvGuide.postDelayed(mGoneCallback, 2000);
                }
                // On focus of an empty field, offer the credential picker or the given email list.
                if (hasFocus && TextUtils.isEmpty(etId.getText().toString()) && isAuthCredential == true) {
                    // The field is set to whatever the picker returns, but only a non-empty result
                    // updates mCredentialEmail.
                    mPresenter.startAuthCrediential(new SocialLoginPresenter.OnCredentialListener() {
                        @Override
                        public void OnResult(String email) {
                            if (!TextUtils.isEmpty(email)) {
                                mCredentialEmail = email;
                            }
                            etId.setText(email);
                            etId.requestFocus();
                        }
                    });
                }else if(hasFocus && TextUtils.isEmpty(etId.getText().toString()) && mEmailList.size() > 0 ) {
                    // Credential mode takes precedence. The list dialog appears only when the
                    // picker is off and addresses were supplied.
                    new AlertDialog.Builder(getActivity()).setTitle("Select Email")
                    .setItems(mEmailList.toArray(new CharSequence[mEmailList.size()]), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // The last entry is the Input item, so choosing it leaves the field
                            // empty for typing. With three entries, indices 0 and 1 fill the field
                            // and index 2 does nothing.
                            if(i != mEmailList.size()-1) {
                                etId.setText(mEmailList.get(i));
                            }
                        }
                    })
                    .show();
                }
            }
        });

        // Placed after the listener is attached, so that if this focus request takes effect the
        // listener runs for it.
        etId.requestFocus();

        // Runs on both gain and loss of focus. Once both passwords are checked the hint is hidden;
        // otherwise the password hint is shown again and its timer restarted after any pending
        // hide is removed.
        etPw.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(etPw.isChecked() && etConfirmPw.isChecked()){
                    tvGuide.setVisibility(View.GONE);
                }else{
                    tvGuide.removeCallbacks(mGoneCallback);
                    tvGuide.setText(S.getString(getActivity(), "settingswitchregular_ui_layer_password"));
                    tvGuide.setVisibility(View.VISIBLE);
                    tvGuide.postDelayed(mGoneCallback, 2000);
                }
            }
        });
        // Same handling for the confirmation field, so moving between the two password fields
        // keeps showing the hint until both are checked.
        etConfirmPw.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(etPw.isChecked() && etConfirmPw.isChecked()){
                    tvGuide.setVisibility(View.GONE);
                }else{
                    tvGuide.removeCallbacks(mGoneCallback);
                    tvGuide.setText(S.getString(getActivity(), "settingswitchregular_ui_layer_password"));
                    tvGuide.setVisibility(View.VISIBLE);
                    tvGuide.postDelayed(mGoneCallback, 2000);
                }
            }
        });
        btConfirm.setOnClickListener(clickListener);
        // Opacity is raised to full here, while the enabled state is still decided by
        // editTextCallback.
        StoveUtils.setAlpha(btConfirm, 1.0f);

        btBack.setOnClickListener(clickListener);

        // In a main launch a close button is added at the top right and the back button is hidden,
        // so the flow can only be cancelled, not stepped back.
        if (isMainLaunch) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.RIGHT | Gravity.TOP;
            lp.rightMargin = getResources().getDimensionPixelSize(R.dimen.dimen_close_margin);

            mBtClose = new ImageButton(getActivity());
            mBtClose.setImageResource(R.drawable.btn_close);
            mBtClose.setLayoutParams(lp);
            mBtClose.setBackgroundColor(Color.TRANSPARENT);
            mBtClose.setOnClickListener(clickListener);
            v.addView(mBtClose, lp);

            if (btBack != null) {
                btBack.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards every activity result to the presenter after the base handling.
        super.onActivityResult(requestCode, resultCode, data);
        mPresenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Each view creation makes a new queue, and onDestroyView stops it, so the two calls must
        // stay paired.
        mQueue = Volley.newRequestQueue(getActivity());
        mPresenter = new SocialLoginPresenter(getActivity());

        if (getActivity().getIntent() != null) {
            requestId = getActivity().getIntent().getStringExtra("stove_requestid");
            StoveLogger.i(TAG, requestId);

            // stove_message holds a JSON object. A parse error or any exception in the loop is
            // swallowed, keeping whatever settings were read before it.
            String params = getActivity().getIntent().getStringExtra("stove_message");
            if (!TextUtils.isEmpty(params)){
                try {
                    JSONObject jsonParams = new JSONObject(params);
                    // The intent's enable_auth_credentials is honoured only on API 16 and later;
                    // older devices keep the picker off unless the arguments enable it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)  {
                        if (jsonParams.has("enable_auth_credentials")) {
                            isAuthCredential = jsonParams.optBoolean("enable_auth_credentials", false);
                        }
                    }
                    // optJSONArray returns null when email_list is absent, so length() throws and
                    // the catch leaves mEmailList empty.
                    JSONArray list = jsonParams.optJSONArray("email_list");
                    // Each entry is stored through toString. Two addresses become three entries
                    // once the Input item is appended below.
                    for (int i=0; i<list.length(); i++) {
                        mEmailList.add(list.get(i).toString());
                    }
                    // With an email list, add a last entry for typing an address directly.
                    if (mEmailList.size() > 0) {
                        mEmailList.add("Input");
                    }
                } catch (Exception e) { }
            }
        }

        // Arguments override the setting from the intent.
        if (getArguments() != null && getArguments().containsKey("enable_auth_credentials")) {
            isAuthCredential = getArguments().getBoolean("enable_auth_credentials");
        }

        // An age extra on the intent replaces any value given through setmAge.
        if (getActivity().getIntent().getStringExtra("age") != null)
            mAge = getActivity().getIntent().getStringExtra("age");

        // The root is a plain FrameLayout so that onConfigurationChanged can cast getView back to
        // it and rebuild inside it.
        FrameLayout fl = new FrameLayout(getActivity());
        layoutInit(fl);
        return fl;
    }

    @Override
    public void onDestroyView() {
        // Cancels the pending validation request so its listeners are not called after the view is
        // gone, then stops the queue.
        mQueue.cancelAll(TAG);
        mQueue.stop();
        super.onDestroyView();
    }

    /**
     * Non-cancelable dialog for an address that is already registered. The positive button leads
     * to login with the typed id; the negative one clears all three fields and refocuses the id
     * field.
     */
    private void responseAleadyExistMember() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(S.getString(getActivity(), "register_alert_error_emailexist"));
        builder.setCancelable(false);
        builder.setPositiveButton(S.getStringId(getActivity(), "register_alert_error_emailexist_button_login"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // A main launch ends the flow by reporting code 10124 with the email-exists
                // message and finishing. Otherwise the container switches to a LoginFragment
                // prefilled with the id and an empty password, passing this class's name.
                if (isMainLaunch) {
                    notifyLogin(getContext(), false, requestId, 10124, S.getString(getActivity(), "register_alert_error_emailexist"), null);
                    finish();

                } else {
                    LoginFragment fragment = new LoginFragment();
                    fragment.setIdPasswd(etId.getText().toString(), "");
                    replaceFragment(S.getIdsId(getActivity(), "stove_container"), fragment, JoinFragment.class.getName());
                }
            }
        })
                .setNegativeButton(S.getStringId(getActivity(), "register_alert_error_emailexist_button_anotheremail"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        etId.setText("");
                        etPw.setText("");
                        etConfirmPw.setText("");
                        etId.requestFocus();
                    }
                });
        builder.show();
    }

    /**
     * Shared fallback for transport failures, parse exceptions and request-building errors. The
     * button has no listener, so it only closes the dialog and the form keeps its input.
     */
    private void responseJoinError() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(S.getStringId(getContext(), "common_ui_label_networktitle"));
        builder.setMessage(S.getStringId(getContext(), "common_ui_label_networkcontents"));
        builder.setCancelable(false);
        builder.setPositiveButton(S.getStringId(getActivity(), "register_ui_button_confirm"), null);
        builder.show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds the form for the new orientation. Because the fields are recreated, text typed
        // so far is not kept.
        populateViewForOrientation((FrameLayout)getView());
    }

    private void populateViewForOrientation(FrameLayout viewGroup) {
        // removeAllViewsInLayout clears the root without requesting a layout pass; layoutInit then
        // adds the new children.
        viewGroup.removeAllViewsInLayout();
        layoutInit(viewGroup);
    }

    @Override
    public void onDestroy() {
        // Hides the keyboard using the id field from the latest layout build, and removes any
        // progress indicator still shown.
        StoveUtils.hideKeyboard(getActivity(), etId);
        StoveProgress.destroyProgressBar();
        super.onDestroy();
    }

    /**
     * Must be called before the view is created. A later change affects only the email-exists
     * dialog until the next layout build.
     */
    public void setIsMainLaunch(boolean isMainLaunch) {
        this.isMainLaunch = isMainLaunch;
    }


    /**
     * Sends the registration through the presenter with the typed id, the password, join type 1,
     * the age, the verify flag, the terms list and the account list. getArguments must be non-null
     * here because the account list is read from it.
     */
    private void requestJoin(String emailVerify) {

        String memberId = etId.getText().toString();
        String passwd = etPw.getText().toString();

        String s = TextUtils.isEmpty(mAge) ? "" : mAge;

        // getParcelableArrayList returns null when stove_fb_account_info is absent, and that null
        // is passed on as it is.
        ArrayList<FbAccountInfo> fbAccountList = getArguments().getParcelableArrayList("stove_fb_account_info");
        mPresenter.requestJoin(memberId, passwd, 1, memberId, memberId, s, 0, emailVerify, mTermsList, fbAccountList, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                StoveProgress.destroyProgressBar();

                String returnMessage = response.optString("return_message");
                // optInt yields 0 when return_code is missing, so such a response takes the
                // success branch.
                int returnCode = response.optInt("return_code");

                if (returnCode == 0) {
                    // On success, account_info is converted with Gson and saved along with the
                    // tokens and expires_in parsed as a long. Without account_info nothing is
                    // saved and a null account is reported.
                    JSONObject jsonAccInfo = response.optJSONObject("account_info");
                    AccountInfo accountInfo = null;
                    if (jsonAccInfo != null) {
                        accountInfo = StoveGson.gson.fromJson(jsonAccInfo.toString(), AccountInfo.class);
                        mPresenter.saveLoginInfo(accountInfo, Long.parseLong(response.optString("expires_in")), response.optString("access_token"), response.optString("refresh_token"));
                    }
                    // The login is reported here only when checkNotice returns false.
                    if (!checkNotice(requestId, response)) {
                        notifyLogin(getActivity(), requestId, returnCode, returnMessage, accountInfo);
                    }

                } else if (returnCode == 10124) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage(R.string.register_alert_error_emailexist);
                    builder.setCancelable(false);
                    // The login reuses the id and password just submitted, with type 1 and a
                    // freshly read account list. The other button only closes the dialog.
                    builder.setPositiveButton(R.string.register_alert_error_emailexist_button_login, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    ArrayList<FbAccountInfo> fbAccountList = getArguments().getParcelableArrayList("stove_fb_account_info");
                                    mPresenter.requestLogin(requestId, memberId, passwd, 1, fbAccountList);
                                    dialog.dismiss();
                                }
                            })
                            .setNegativeButton(R.string.register_alert_error_emailexist_button_anotheremail, null);
                    builder.show();
                } else if (returnCode == 15000) {
                    // Code 15000 is reported as a base result rather than a login, and the
                    // activity finishes if it is still running.
                    StoveNotifier.notifyBaseModel(new BaseResult(1, requestId, returnCode, returnMessage));
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().finish();
                    }
                } else {
                    // Other codes show the server message; dismissing it leaves the form ready for
                    // another attempt.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage(returnMessage);
                    builder.setCancelable(false);
                    builder.setPositiveButton(S.getStringId(getActivity(), "register_ui_button_confirm"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }
            }
        });
    }
}
