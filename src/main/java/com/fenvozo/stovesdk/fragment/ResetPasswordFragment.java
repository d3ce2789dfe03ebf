package com.fenvozo.stovesdk.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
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

import com.fenvozo.stovesdk.R;
import com.fenvozo.stovesdkcore.fragment.StoveCoreFragment;
import com.fenvozo.stovesdkcore.loader.CheckPasswordLoader;
import com.fenvozo.stovesdkcore.loader.LoadManager;
import com.fenvozo.stovesdkcore.loader.LoadTask;
import com.fenvozo.stovesdkcore.loader.SetUserInfoLoader;
import com.fenvozo.stovesdkcore.models.BaseResult;
import com.fenvozo.stovesdkcore.utils.StoveProgress;
import com.fenvozo.stovesdkcore.utils.StoveUtils;
import com.fenvozo.stovesdkcore.view.ScalableLayout;
import com.fenvozo.stovesdkcore.view.StoveEditText;
import com.fenvozo.stovesdkcore.view.StoveSingleClickListener;

/**
 * Password change from the account screen in two steps: the current password is checked first,
 * then the confirm view takes the new one. Leaving the confirm view by back asks first.
 */
public class ResetPasswordFragment extends StoveCoreFragment {

    private boolean mConfirmView = false;
    private boolean mBack = false;

    private FrameLayout mRoot;
    private StoveEditText etPassword, etRetype;
    private Button btConfirm;
    private View vBack, vClose;

    /** True once the user chose to leave; back then simply pops this screen. */
    public boolean isBack() {
        return mBack;
    }

    /** True while the new-password (confirm) view is shown. */
    public boolean isConfirmView() {
        return mConfirmView;
    }

    /** Back on the confirm view: asks whether to leave without changing the password. */
    public void onBackPressed() {
        new AlertDialog.Builder(getActivity())
                .setMessage(R.string.passwordreset_alert_notice_backkey)
                .setNegativeButton(R.string.passwordreset_alert_notice_backkey_button_cancel, null)
                .setPositiveButton(R.string.passwordreset_alert_notice_backkey_button_out, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        leave();
                    }
                }).show();
    }

    /** Back to the account screen, or closes when this is the first screen. */
    private void leave() {
        mBack = true;
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getActivity().onBackPressed();
        } else {
            finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = new FrameLayout(getActivity());
        mRoot.setClickable(true);
        draw();
        return mRoot;
    }

    /** Builds the view of the current step. */
    private void draw() {
        mRoot.removeAllViews();
        RelativeLayout rlBackground = new RelativeLayout(getActivity());
        setHomeLayoutSize(rlBackground);
        rlBackground.setBackgroundColor(Color.WHITE);
        ScalableLayout sl = new ScalableLayout(getActivity(), 660, 660);

        ImageView ivBack = new ImageView(getActivity());
        ivBack.setBackgroundResource(R.drawable.navi_back_def);
        sl.addView(ivBack, 25, 22, 30, 30);
        vBack = new View(getActivity());
        vBack.setOnClickListener(clickListener);
        sl.addView(vBack, 0, 0, 110, 75);
        ImageView ivClose = new ImageView(getActivity());
        ivClose.setBackgroundResource(R.drawable.navi_close_def);
        sl.addView(ivClose, 605, 22, 30, 30);
        vClose = new View(getActivity());
        vClose.setOnClickListener(clickListener);
        sl.addView(vClose, 550, 0, 110, 75);
        addText(sl, mConfirmView ? R.string.passwordreset_ui_label_pagetitle : R.string.accountpassword_ui_label_pagetitle, 100, 0, 460, 75, 32, "#2e2e2e");
        View vLine = new View(getActivity());
        vLine.setBackgroundColor(Color.parseColor("#ec6e19"));
        sl.addView(vLine, 0, 80, 660, 2);
        addText(sl, mConfirmView ? R.string.passwordreset_ui_label_desc : R.string.accountpassword_ui_label_desc, 50, 100, 560, 120, 24, "#999999");

        etPassword = addField(sl, mConfirmView ? R.string.passwordreset_ui_input_password : R.string.login_ui_input_password, 240);
        if (mConfirmView) {
            etRetype = addField(sl, R.string.passwordreset_ui_input_passwordretype, 350);
            etRetype.setCallbackAndPassword(2, editTextCallback, etPassword);
            etPassword.setCallbackAndPassword(3, editTextCallback, etRetype);
        } else {
            etRetype = null;
            etPassword.setTypeAndCallback(1, editTextCallback);
        }

        btConfirm = new Button(getActivity());
        btConfirm.setText(mConfirmView ? R.string.passwordreset_ui_button_confirm : R.string.accountpassword_ui_button_confirm);
        btConfirm.setTextColor(Color.WHITE);
        btConfirm.setBackgroundResource(R.drawable.selector_common_button);
        btConfirm.setOnClickListener(clickListener);
        sl.addView(btConfirm, 50, 480, 560, 100);
        sl.setScale_TextSize(btConfirm, 34);
        editTextCallback.onChecked();

        rlBackground.addView(sl);
        mRoot.addView(rlBackground);
    }

    private void addText(ScalableLayout sl, int textRes, float x, float y, float w, float h, float size, String color) {
        TextView tv = new TextView(getActivity());
        tv.setText(textRes);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.parseColor(color));
        sl.addView(tv, x, y, w, h);
        sl.setScale_TextSize(tv, size);
    }

    private StoveEditText addField(ScalableLayout sl, int hintRes, float y) {
        StoveEditText et = new StoveEditText(getActivity());
        et.setBackgroundResource(R.drawable.selector_edittext);
        et.setPadding(40, 0, 40, 0);
        et.setSingleLine(true);
        et.setHint(hintRes);
        et.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        sl.addView(et, 50, y, 560, 95);
        sl.setScale_TextSize(et, 30);
        return et;
    }

    private StoveEditText.StoveEditTextCallback editTextCallback = new StoveEditText.StoveEditTextCallback() {
        @Override
        public void onChecked() {
            if (btConfirm != null) {
                boolean ok = etPassword.isChecked() && (etRetype == null || etRetype.isChecked());
                btConfirm.setEnabled(ok);
                StoveUtils.setAlpha(btConfirm, ok ? 1.0f : 0.2f);
            }
        }
    };

    private StoveSingleClickListener clickListener = new StoveSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            if (v == vBack) {
                getActivity().onBackPressed();
            } else if (v == vClose) {
                finish();
            } else if (v == btConfirm) {
                StoveUtils.hideKeyboard(getActivity(), v);
                if (mConfirmView) {
                    changePassword(etPassword.getText().toString());
                } else {
                    checkPassword(etPassword.getText().toString());
                }
            }
        }
    };

    private void checkPassword(String password) {
        StoveProgress.createProgressBar(getActivity(), false);
        LoadManager.startLoad(new CheckPasswordLoader(getActivity(), password, new Listener() {
            @Override
            void onSuccess() {
                mConfirmView = true;
                draw();
            }
        }));
    }

    private void changePassword(String password) {
        if (!StoveUtils.isValidPassword(password)) {
            StoveUtils.showAlert(getActivity(), "", getString(R.string.passwordreset_ui_label_desc));
            return;
        }
        StoveProgress.createProgressBar(getActivity(), false);
        // type 2: the password field of the member info
        LoadManager.startLoad(new SetUserInfoLoader(getActivity(), 2, password, new Listener() {
            @Override
            void onSuccess() {
                new AlertDialog.Builder(getActivity())
                        .setMessage(R.string.passwordreset_alert_notice_changepassword)
                        .setCancelable(false)
                        .setPositiveButton(R.string.passwordreset_alert_notice_changepassword_button_confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                leave();
                            }
                        }).show();
            }
        }));
    }

    /** Shared result handling: a non-zero code or a failed load shows the message. */
    private abstract class Listener implements LoadTask.OnLoadListener<BaseResult> {
        abstract void onSuccess();

        @Override
        public void onLoadSuccess(BaseResult result) {
            StoveProgress.destroyProgressBar();
            if (getActivity() == null) {
                return;
            }
            if (result != null && result.getReturn_code() == 0) {
                onSuccess();
            } else {
                StoveUtils.showAlert(getActivity(), "", result != null ? result.getReturn_message()
                        : getString(R.string.common_ui_label_networkcontents));
            }
        }

        @Override
        public void onLoadFail(int returnCode, String message) {
            StoveProgress.destroyProgressBar();
            if (getActivity() != null) {
                StoveUtils.showAlert(getActivity(), "", getString(R.string.common_ui_label_networkcontents));
            }
        }
    }
}
