/*
 * Builds a login screen entirely in code, with email and password fields, and sends the
 * credentials through a RegisterPresenter either to load an existing account or to link one,
 * chosen by mLoadType. onCreate creates the presenter and reads the "stove_transfer" flag from the
 * "stove_message" JSON argument. onCreateView then takes the request id from the activity intent
 * and calls layoutInit, which builds the views with drawLayout, wires the listeners and pre-fills
 * the values from setIdPasswd. A shared StoveEditText callback enables the confirm button only
 * while both fields pass their checks, and one click listener routes every tap. requestLogin's
 * response listener branches on return_code: success saves login or transfer data, and other codes
 * show alerts, two of which can retry the login.
 */
package com.fenvozo.stovesdk.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;
import com.fenvozo.stovesdk.R;
import com.fenvozo.stovesdkcore.StoveConfig;
import com.fenvozo.stovesdkcore.core.StoveNotifier;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.fragment.StoveCoreFragment;
import com.fenvozo.stovesdkcore.models.AccountInfo;
import com.fenvozo.stovesdkcore.models.BaseResult;
import com.fenvozo.stovesdkcore.models.CharacterInfoList;
import com.fenvozo.stovesdkcore.presenter.RegisterPresenter;
import com.fenvozo.stovesdkcore.service.HeartbeatService;
import com.fenvozo.stovesdkcore.utils.S;
import com.fenvozo.stovesdkcore.utils.StoveGson;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveProgress;
import com.fenvozo.stovesdkcore.utils.StoveUtils;
import com.fenvozo.stovesdkcore.view.ScalableLayout;
import com.fenvozo.stovesdkcore.view.StoveEditText;
import com.fenvozo.stovesdkcore.view.StoveSingleClickListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment whose view is rebuilt from scratch on every configuration change, so the state it needs
 * to redraw lives in fields rather than in the views.
 */
public
class LoadAccountLoginByEmailFragment extends StoveCoreFragment
{
    /**
     * Log tag used when the request id is logged in onCreateView.
     */
    public static final String TAG = LoadAccountLoginByEmailFragment.class.getSimpleName();

    /**
     * Invisible hit area for the back arrow; it is created only when mTransferModuleUseUI is
     * false, so in transfer mode it stays null and the back branch of clickListener never matches.
     */
    private View                        mVBack;

    /**
     * Defaults to LOAD; it picks the title, the message and which link is drawn, and in
     * requestLogin it picks the request flag and the success branch, so set it before the view is
     * created.
     */
    private LoadAccountFragment.LoadType mLoadType = LoadAccountFragment.LoadType.LOAD;

    private StoveEditText               mEtEmail;
    private StoveEditText               mEtPassword;
    private TextView                    mTvBack;
    private View                        mVClose;
    private Button                      mBtLogin;
    private TextView                    mTvFindPw;
    private TextView                    mTvJoin;
    /**
     * Pre-filled email and password from setIdPasswd, applied again on every layout rebuild.
     */
    private String                      mId;
    private String                      mPassword;

    /**
     * Becomes true the first time the email field gains focus; nothing in this code sets it back
     * to false.
     */
    private boolean flagEmail;

    private RegisterPresenter mPresenter;

    /**
     * Read from the "stove_requestid" intent extra and passed along with cancel notifications, the
     * notice check, the alert helpers and, in transfer mode, the presenter; it is null when the
     * extra is absent.
     */
    private String mRequestId;

    /**
     * Set only in onCreate from the "stove_transfer" argument, which comes before any layout is
     * drawn, so every rebuild sees the same value.
     */
    boolean mTransferModuleUseUI = false;

    /**
     * Takes effect on the layout only if called before onCreateView or before a configuration
     * change rebuilds the view.
     */
    public
    void setLoadType(LoadAccountFragment.LoadType type)
    {
        this.mLoadType = type;
    }

    /**
     * Stored values are copied into the fields each time layoutInit runs; fields typed by the user
     * are not kept across a rebuild.
     */
    public
    void setIdPasswd(String id, String passwd)
    {
        this.mId = id;
        this.mPassword = passwd;
    }

    /**
     * Creates a fresh view tree on each call and assigns new instances to the view fields.
     * Positions and sizes are given in the same units as the 660 by 660 ScalableLayout; for
     * example, the divider at 0,80 spans the full width of 660.
     */
    private RelativeLayout drawLayout()
    {
        RelativeLayout rlBackground = new RelativeLayout(getContext());
        // The background is made clickable so that a tap outside the inputs lands here and hides
        // the keyboard.
        rlBackground.setClickable(true);
        rlBackground.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public
            void onClick(View v)
            {
                StoveUtils.hideKeyboard(getContext(), v);
            }
        });

        setHomeLayoutSize(rlBackground);

        rlBackground.setBackgroundColor(Color.WHITE);

        ScalableLayout slBody = new ScalableLayout(getContext(), 660, 660);

        // In transfer mode the back arrow is left out, leaving only the close control for leaving
        // the screen.
        if (!mTransferModuleUseUI)
        {
            ImageView ivBack = new ImageView(getContext());
            ivBack.setBackgroundResource(S.getDrawableId(getContext(), "navi_back_def"));
            slBody.addView(ivBack, 25, 22, 30, 30);

            // The visible icon is only 30 by 30, so a transparent 110 by 75 view over the top-left
            // corner serves as the touch target.
            mVBack = new View(getContext());
            mVBack.setClickable(true);
            slBody.addView(mVBack, 0, 0, 110, 75);
            mVBack.setOnClickListener(clickListener);
        }

        ImageView ivClose = new ImageView(getContext());
        ivClose.setBackgroundResource(S.getDrawableId(getContext(), "navi_close_def"));
        slBody.addView(ivClose, 605, 22, 30, 30);

        // Same pattern for close: a 110 by 75 transparent target spanning x 550 to 660, over the
        // 30 by 30 icon at 605.
        mVClose = new View(getContext());
        mVClose.setClickable(true);
        slBody.addView(mVClose, 550, 0, 110, 75);
        mVClose.setOnClickListener(clickListener);


        TextView tvTitle = new TextView(getContext());
        // LOAD uses the load title; CONNECT, and any other type, uses the link title.
        tvTitle.setText(
            (mLoadType == LoadAccountFragment.LoadType.LOAD) ? S.getStringId(getContext(), "setting_ui_button_stoveload") : S.getStringId(getContext(), "setting_ui_button_stovelink"));
        tvTitle.setMaxLines(1);
        tvTitle.setSingleLine(true);
        tvTitle.setEllipsize(TextUtils.TruncateAt.END);
        tvTitle.setTextColor(Color.parseColor("#2e2e2e"));
        tvTitle.setGravity(Gravity.CENTER);
        slBody.addView(tvTitle, 100, 0, 460, 75);
        slBody.setScale_TextSize(tvTitle, 32);

        View vLine = new View(getContext());
        vLine.setBackgroundColor(Color.parseColor("#ec6e19"));
        slBody.addView(vLine, 0, 80, 660, 2);

        TextView tvMsg = new TextView(getContext());
        tvMsg.setText((mLoadType == LoadAccountFragment.LoadType.LOAD) ? S.getStringId(getContext(), "stoveload_ui_label_input_info") : S.getStringId(getContext(),
            "stovelink_ui_label_input_info"));
        tvMsg.setTextColor(S.getColorStateList(getActivity(), "selector_text"));
        tvMsg.setGravity(Gravity.CENTER);
        slBody.addView(tvMsg, 50, 120, 560, 100);
        slBody.setScale_TextSize(tvMsg, 27);

        // Email input
        mEtEmail = new StoveEditText(getContext());
        // Both fields share editTextCallback, so any change of check state in either one
        // re-evaluates the confirm button.
        mEtEmail.setTypeAndCallback(4, editTextCallback);
        mEtEmail.setBackgroundResource(S.getDrawableId(getContext(), "selector_edittext"));
        mEtEmail.setGravity(Gravity.CENTER_VERTICAL);
        mEtEmail.setPadding((int) (1 * 40), 0, (int) (1 * 40), 0);
        mEtEmail.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        mEtEmail.setHint(S.getStringId(getContext(), "settingswitchregular_ui_input_email"));
        mEtEmail.setTextColor(Color.parseColor("#2e2e2e"));
        mEtEmail.setSingleLine(true);
        mEtEmail.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        mEtEmail.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public
            void onFocusChange(View view, boolean b)
            {
                // Only the gain of focus (b true) is recorded; losing focus leaves the flag as it
                // is.
                if (!flagEmail && b)
                {
                    flagEmail = true;
                }
            }
        });
        slBody.addView(mEtEmail, 50, 230, 560, 100);
        slBody.setScale_TextSize(mEtEmail, 31);

        // Password input
        mEtPassword = new StoveEditText(getContext());
        mEtPassword.setTypeAndCallback(1, editTextCallback);

        mEtPassword.setBackgroundResource(S.getDrawableId(getContext(), "selector_edittext"));
        mEtPassword.setGravity(Gravity.CENTER_VERTICAL);
        mEtPassword.setPadding((int) (1 * 40), 0, (int) (1 * 40), 0);
        mEtPassword.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        mEtPassword.setHint(S.getStringId(getContext(), "settingswitchregular_ui_input_password"));
        mEtPassword.setTextColor(Color.parseColor("#2e2e2e"));
        mEtPassword.setSingleLine(true);
        // No password input variation is used; masking comes from the PasswordTransformationMethod
        // set on the next line.
        mEtPassword.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_URI);
        mEtPassword.setTransformationMethod(new PasswordTransformationMethod());
        mEtPassword.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public
            void onFocusChange(View view, boolean b)
            {

            }
        });

        slBody.addView(mEtPassword, 50, 340, 560, 100);
        slBody.setScale_TextSize(mEtPassword, 31);

        mBtLogin = new Button(getContext());
        mBtLogin.setBackgroundResource(S.getDrawableId(getContext(), "selector_common_button"));
        mBtLogin.setText(S.getStringId(getContext(), "settingswitchregular_ui_button_confirm"));
        mBtLogin.setGravity(Gravity.CENTER);
        mBtLogin.setTextColor(Color.WHITE);
        // The button starts disabled at 0.2 alpha, and editTextCallback is the only code here that
        // enables it.
        StoveUtils.setAlpha(mBtLogin, 0.2f);
        mBtLogin.setEnabled(false);
        mBtLogin.setOnClickListener(clickListener);
        slBody.addView(mBtLogin, 50, 450, 560, 100);
        slBody.setScale_TextSize(mBtLogin, 34);


        // Load shows "reset password", connect shows "join"
        if (mLoadType == LoadAccountFragment.LoadType.LOAD)
        {
            // At most one of mTvFindPw and mTvJoin is created per layout; the other stays null,
            // which is why layoutInit checks both before wiring them.
            mTvFindPw = new TextView(getActivity());
            mTvFindPw.setText(S.getStringId(getActivity(), "login_ui_button_resetpassword"));
            mTvFindPw.setGravity(Gravity.CENTER);
            mTvFindPw.setTextColor(S.getColorStateList(getActivity(), "selector_text"));
            mTvFindPw.setIncludeFontPadding(false);
            slBody.addView(mTvFindPw, 240, 570, 200, 70);
            slBody.setScale_TextSize(mTvFindPw, 32);
        }
        else if (mLoadType == LoadAccountFragment.LoadType.CONNECT)
        {
            // Underlined so the join link reads as a link.
            mTvJoin = new TextView(getActivity());
            mTvJoin.setText(R.string.stovelink_ui_button_join);
            mTvJoin.setGravity(Gravity.CENTER);
            mTvJoin.setTextColor(S.getColorStateList(getActivity(), "selector_text"));
            mTvJoin.setIncludeFontPadding(false);
            mTvJoin.setPaintFlags(mTvJoin.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            slBody.addView(mTvJoin, 250, 570, 150, 70);
            slBody.setScale_TextSize(mTvJoin, 32);
        }

        rlBackground.addView(slBody);

        return rlBackground;
    }


    /**
     * Runs from onCreateView and again after each configuration change. The click listeners for
     * the links are attached here, after drawLayout, because only then is it known which link
     * exists.
     */
    private void layoutInit(FrameLayout v)
    {

        v.setClickable(true);
        v.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public
            void onClick(View view)
            {
                StoveUtils.hideKeyboard(getActivity(), view);
            }
        });
        // drawLayout must run before the lines below, since they use the views it assigns.
        v.addView(drawLayout());

        mBtLogin.setOnClickListener(clickListener);

        if (mTvFindPw != null)
        {
            mTvFindPw.setOnClickListener(clickListener);
        }

        if (mTvJoin != null)
        {
            mTvJoin.setOnClickListener(clickListener);
        }

        // Pre-filling is skipped when StoveUtils.isNull reports a value as absent, so the field
        // keeps its hint.
        if (!StoveUtils.isNull(this.mId))
        {
            mEtEmail.setText(this.mId);
        }

        if (!StoveUtils.isNull(this.mPassword))
        {
            mEtPassword.setText(this.mPassword);
        }
    }

    @Override
    public
    void onCreate(Bundle savedInstanceState)
    {
        // The presenter is created here rather than in onCreateView, so it survives view rebuilds
        // and is released only in onDestroy.
        super.onCreate(savedInstanceState);

        mPresenter = new RegisterPresenter(getActivity());
        mPresenter.setUseUI(true);

        // The argument is a JSON string; only its "stove_transfer" boolean is read, and it
        // defaults to false.
        if (getArguments() != null && getArguments().containsKey("stove_message"))
        {
            String msg = getArguments().getString("stove_message");
            try
            {
                // The same flag drives four presenter settings and this fragment's own UI choices.
                mTransferModuleUseUI = (new JSONObject(msg)).optBoolean("stove_transfer", false);
                mPresenter.setTransfer(mTransferModuleUseUI);
                mPresenter.setLoginModule(mTransferModuleUseUI);
                mPresenter.setTransferModuleUseUI(mTransferModuleUseUI);
            }
            catch (JSONException e)
            {
                // Malformed JSON is only printed; the flag stays false and the presenter keeps the
                // settings it had.
                e.printStackTrace();
            }

        }
    }

    @Override
    public
    View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The request id is read on every view creation, before the layout is built.
        if (this.getActivity().getIntent() != null)
        {
            this.mRequestId = this.getActivity().getIntent()
                                  .getStringExtra("stove_requestid");

            StoveLogger.i(TAG, this.mRequestId);
        }

        FrameLayout fl = new FrameLayout(getActivity());
        layoutInit(fl);
        return fl;
    }


    /**
     * Rebuilds the whole view tree so drawLayout runs setHomeLayoutSize again under the new
     * configuration.
     */
    @Override
    public
    void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        FrameLayout vb = (FrameLayout) getView();
        populateViewForOrientation(vb);
    }

    private
    void populateViewForOrientation(FrameLayout viewGroup)
    {
        // Removes the old tree before layoutInit adds a new one, so only one layout is ever
        // attached.
        viewGroup.removeAllViewsInLayout();
        layoutInit(viewGroup);
    }

    @Override
    public
    void onDestroy()
    {
        // The presenter is released first, then the keyboard is hidden and any progress bar is
        // removed, so none of them outlive the fragment.
        mPresenter.destroy();
        StoveUtils.hideKeyboard(getActivity(), mEtEmail);
        StoveProgress.destroyProgressBar();
        super.onDestroy();
    }

    /**
     * Acts only in transfer mode, where it posts a canceled result with the request id and closes;
     * in any other mode this method does nothing.
     */
    public
    void onBackPressed()
    {
        if (mTransferModuleUseUI)
        {
            StoveNotifier.notifyBaseModel(
                new BaseResult(36, mRequestId, 39003, "Task canceled"));

            finish();
        }
    }

    /**
     * Called by either field when its check state changes; both fields must report isChecked for
     * the button to be usable.
     */
    private
    StoveEditText.StoveEditTextCallback editTextCallback = new StoveEditText.StoveEditTextCallback()
    {
        @Override
        public
        void onChecked()
        {
            // Enable the login button only when both inputs are valid
            if (mEtEmail.isChecked() && mEtPassword.isChecked())
            {
                mBtLogin.setEnabled(true);
                StoveUtils.setAlpha(mBtLogin, 1.0f);
            }
            else
            {
                mBtLogin.setEnabled(false);
                StoveUtils.setAlpha(mBtLogin, 0.2f);
            }
        }
    };

    /**
     * Two separate if chains: the first covers the confirm button and the text links, the second
     * covers the back and close hit areas. A view can match at most one branch, because each field
     * holds a distinct view or null, and a clicked view is never null.
     */
    private
    StoveSingleClickListener clickListener = new StoveSingleClickListener()
    {

        @Override
        public
        void onSingleClick(View v)
        {
            if (v == mBtLogin)
            {
                requestLogin();
            }
            else if (v == mTvBack)
            {
                getActivity().onBackPressed();
            }
            else if (v == mTvJoin)
            {
                // The join flow replaces this fragment in the stove_container with
                // UserAgreeNewFragment, passing the current transfer-UI flag on in
                // "stove_module_ui_transfer".
                Bundle args = new Bundle();
                args.putInt("uiID", 22);
                args.putInt("stove_term_type", 1);
                args.putInt("stove_join_type", 1);
                args.putBoolean("stove_transfer", true);
                args.putBoolean("stove_module_ui_transfer", mTransferModuleUseUI);

                Fragment addFragment = new UserAgreeNewFragment();
                addFragment.setArguments(args);

                replaceFragment(S.getIdsId(getActivity(), "stove_container"), addFragment, LoadAccountLoginByEmailFragment.class.getName());
            }
            else if (v == mTvFindPw)
            {
                Bundle args = new Bundle();
                // The password reset screen is opened with its email field hidden.
                args.putBoolean("is_visible_email", false);

                Fragment loadFindPw = new FindPasswordFragment();
                loadFindPw.setArguments(args);

                replaceFragment(S.getIdsId(getActivity(), "stove_container"), loadFindPw, LoadAccountLoginByEmailFragment.class.getName());
            }

            if (v == mVBack)
            {
                getActivity().onBackPressed();
            }
            else if (v == mVClose)
            {
                // Close always finishes the fragment; only in transfer mode does it first post the
                // canceled result with the request id.
                if(mTransferModuleUseUI)
                {
                    StoveNotifier.notifyBaseModel(
                            new BaseResult(36, mRequestId, 39003, "Task canceled"));
                }
                finish();
            }
        }
    };

    /**
     * Reads the current field text on each call, so the retries triggered by the account alerts
     * send whatever the fields hold at that moment. If either field is empty, nothing is sent.
     */
    private
    void requestLogin()
    {
        final String id = mEtEmail.getText()
                              .toString();
        String passwd = mEtPassword.getText()
                              .toString();

        if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(passwd))
        {
            mPresenter.requestLogin(
                id,
                passwd,
                1,
                mLoadType == LoadAccountFragment.LoadType.CONNECT ? 1 : 0,
                null,
                new Response.Listener<JSONObject>()
                {
                    @Override
                    public
                    void onResponse(JSONObject response)
                    {
                        // The progress bar is removed first, so every branch below runs with it
                        // gone.
                        StoveProgress.destroyProgressBar();
                        // optInt returns 0 when "return_code" is missing, so such a response takes
                        // the success branch.
                        int return_code = response.optInt("return_code");
                        String return_message = response.optString("return_message");
                        JSONObject jsonAccInfo = response.optJSONObject("account_info");
                        AccountInfo accInfo = null;
                        // accInfo stays null when "account_info" is absent; the branches below
                        // check it, except saveTransferInfo, which gets it as is.
                        if (jsonAccInfo != null)
                        {
                            accInfo = StoveGson.gson.fromJson(
                                jsonAccInfo.toString(),
                                AccountInfo.class
                            );
                        }

                        String accessToken = response.optString("access_token");
                        ArrayList<CharacterInfoList> characterInfoList = null;

                        if (response.has("character_info_list"))
                        {
                            try
                            {
                                // The character list is parsed and stored in Stove before
                                // return_code is looked at, so a failed response that carries a
                                // list still replaces the stored one.
                                JSONArray character_infos = response.getJSONArray("character_info_list");
                                characterInfoList = StoveGson.gson.fromJson(
                                    character_infos.toString(),
                                    new TypeToken<ArrayList<CharacterInfoList>>()
                                    {
                                    }.getType());

                                Stove.setCharacterInfoList(characterInfoList);
                            }
                            catch (JSONException e)
                            {
                                e.printStackTrace();
                            }
                        }


                        if (return_code == 0)
                        {
                            if (mLoadType == LoadAccountFragment.LoadType.LOAD)
                            {
                                if (accInfo != null)
                                {
                                    // Login data is saved only for LOAD with account info present.
                                    // "expires_in" has to be a numeric string here, since
                                    // optString gives an empty string when the key is missing and
                                    // Long.parseLong would then throw.
                                    mPresenter.saveLoginInfo(accInfo,
                                        characterInfoList,
                                        Long.parseLong(response.optString("expires_in")),
                                        response.optString("access_token"),
                                        response.optString("refresh_token")
                                    );
                                }

                                // Continue only when no notice has to be shown first
                                if (!checkNotice(mRequestId, response))
                                {
                                    // The heartbeat period is half the token lifetime, using long
                                    // division: an expires_in of 3601 gives 3601 / 2 = 1800.
                                    if (!StoveConfig.STOVE_FLAG_HEARTBEAT_TEST)
                                    {
                                        HeartbeatService.HEART_BEAT_TIME = Math.round(Long.parseLong(response.optString("expires_in")) / 2L);
                                    }

                                    // Password policy not satisfied: ask for a password change
                                    if (accInfo != null && "N".equals(accInfo.getPwd_policy_yn()))
                                    {
                                        listener.onReceive(mRequestId, "com.fenvozo.action.CHANGE_PASSWD", null);
                                    }
                                    else
                                    {
                                        notifyLogin(getContext(),
                                            true,
                                            "",
                                            return_code,
                                            return_message,
                                            accInfo
                                        );
                                    }
                                }
                            }
                            else if (mLoadType == LoadAccountFragment.LoadType.CONNECT)
                            {
                                // CONNECT path: in transfer mode the presenter first gets the
                                // request id, then the transfer data is saved before
                                // requestTransferCheck runs, which is the order these calls need.
                                if (mTransferModuleUseUI)
                                {
                                    mPresenter.setRequestId(mRequestId);
                                }
                                mPresenter.saveTransferInfo(accInfo, characterInfoList, accessToken);

                                mPresenter.requestTransferCheck();
                            }
                        }
                        else if (return_code == 11239)
                        {
                            // memberNo stays -1 when the response has no account info.
                            long memberNo = -1;
                            if (accInfo != null)
                            {
                                memberNo = accInfo.getMember_no();
                            }
                            // Shows the sleep-account alert with the member number and token from
                            // this response.
                            StoveUtils.showSleepAccountAlert(
                                getActivity(),
                                memberNo,
                                accessToken,
                                false,
                                mRequestId,
                                new StoveUtils.OnSleepAccountListener()
                                {
                                    @Override
                                    public
                                    void onAwake(int returnCode, String message)
                                    {
                                        // On 0 the login is sent again; 39003, or an empty
                                        // message, closes silently, and any other code shows its
                                        // message.
                                        if (returnCode == 0)
                                        {
                                            requestLogin();
                                        }
                                        else if (returnCode != 39003 && !TextUtils.isEmpty(message))
                                        {
                                            StoveUtils.showAlert(getActivity(), "", message);
                                        }
                                    }
                                });
                        }
                        else if (return_code == 10172)
                        {
                            long memberNo = -1;
                            if (accInfo != null)
                            {
                                memberNo = accInfo.getMember_no();
                            }
                            String withdrawalDt = response.optString("withdrawal_dt");
                            // Shows the unregister alert, passing "withdrawal_dt" as received, or
                            // an empty string when it is missing.
                            StoveUtils.showUnregisterAccountAlert(
                                getActivity(),
                                memberNo,
                                accessToken,
                                mRequestId,
                                withdrawalDt,
                                new StoveUtils.OnUnregistAccountListener()
                                {
                                    @Override
                                    public
                                    void onUnregistCancel(int returnCode, String message)
                                    {
                                        // On 0 the login is retried; any other code shows the
                                        // returned message, even if that message is empty.
                                        if (returnCode == 0)
                                        {
                                            requestLogin();
                                        }
                                        else
                                        {
                                            StoveUtils.showAlert(getActivity(), "", message);
                                        }
                                    }

                                    @Override
                                    public
                                    void onUnregistManualLogin()
                                    {
                                    }
                                }

                            );
                        }
                        else if (return_code == 10102)
                        {
                            // This code gets a fixed local message instead of the server's
                            // return_message. The dialog cannot be canceled, so only its confirm
                            // button closes it.
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setMessage(S.getString(getActivity(), "check_account_or_password"));
                            builder.setCancelable(false);
                            builder.setPositiveButton(S.getStringId(getActivity(), "register_ui_button_confirm"), new DialogInterface.OnClickListener()
                            {
                                @Override
                                public
                                void onClick(DialogInterface dialog, int id)
                                {
                                    dialog.dismiss();
                                }
                            });
                            builder.show();
                        }
                        else if (return_code == 10122)
                        {
                            // The same alert text key differs by load type; CONNECT and any other
                            // type use the link text.
                            if (mLoadType == LoadAccountFragment.LoadType.LOAD)
                            {
                                StoveUtils.showAlert(getActivity(), "", S.getString(getActivity(), "stoveload_alert_error_punish"));
                            }
                            else
                            {
                                StoveUtils.showAlert(getActivity(), "", S.getString(getActivity(), "stovelink_alert_error_punish"));
                            }
                        }
                        else
                        {
                            // Every code not handled above shows the server's return_message in a
                            // dialog that cannot be canceled.
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setMessage(return_message);
                            builder.setCancelable(false);
                            builder.setPositiveButton(S.getStringId(getActivity(), "register_ui_button_confirm"), new DialogInterface.OnClickListener()
                            {
                                @Override
                                public
                                void onClick(DialogInterface dialog, int id)
                                {
                                    dialog.dismiss();
                                }
                            });
                            builder.show();
                        }
                    }
                },
                null
            );
        }
    }

}
