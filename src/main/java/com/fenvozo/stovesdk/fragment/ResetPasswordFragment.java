/*
 * Changes the account password in two steps on one root view. draw() rebuilds the screen from
 * mConfirmView: first a single current-password field, then a new-password field with a retype
 * field. Confirm sends the current password to CheckPasswordLoader, and on success flips
 * mConfirmView and redraws. In the second step the new password is checked locally and sent
 * through SetUserInfoLoader. Both loads share Listener, which closes the progress bar and shows an
 * error message unless the return code is 0. leave() sets mBack and then pops or finishes; isBack
 * and isConfirmView expose this state.
 */
package com.fenvozo.stovesdk.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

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

    /**
     * False for the first (current password) step; it only ever changes to true, after a passing
     * check.
     */
    private boolean mConfirmView = false;
    /**
     * Set only in leave().
     */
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
        // Cancel just dismisses the dialog and keeps the user on the confirm view; the other
        // button calls leave().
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
        // With back-stack entries, the activity's back handling pops this screen; with none, the
        // fragment finishes.
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getActivity().onBackPressed();
        } else {
            finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field because draw() rebuilds its contents when the step changes.
        mRoot = new FrameLayout(getActivity());
        mRoot.setClickable(true);
        draw();
        return mRoot;
    }

    /** Builds the view of the current step. */
    private void draw() {
        // Clears the first step's views, so the redraw replaces them instead of stacking a second
        // layout on top.
        mRoot.removeAllViews();
        ScalableLayout sl = addHomeLayout(mRoot);

        vBack = ScreenViews.addBack(sl, clickListener);
        vClose = ScreenViews.addClose(sl, clickListener);
        ScreenViews.addTitle(sl, getText(mConfirmView ? R.string.passwordreset_ui_label_pagetitle : R.string.accountpassword_ui_label_pagetitle));
        ScreenViews.addText(sl, getText(mConfirmView ? R.string.passwordreset_ui_label_desc : R.string.accountpassword_ui_label_desc),
                50, 100, 560, 120, 24, "#999999", Gravity.CENTER);

        // The same field serves both steps and is labeled as the current or the new password.
        etPassword = ScreenViews.addField(sl, mConfirmView ? R.string.passwordreset_ui_input_password : R.string.login_ui_input_password, 240, 95, 30);
        if (mConfirmView) {
            etRetype = ScreenViews.addField(sl, R.string.passwordreset_ui_input_passwordretype, 350, 95, 30);
            etRetype.setCallbackAndPassword(2, editTextCallback, etPassword);
            etPassword.setCallbackAndPassword(3, editTextCallback, etRetype);
        } else {
            // Cleared in the first step so the enable check needs only the password field.
            etRetype = null;
            // A lone field with its own check, not paired with a retype field.
            etPassword.setTypeAndCallback(1, editTextCallback);
        }

        btConfirm = ScreenViews.addButton(sl, mConfirmView ? R.string.passwordreset_ui_button_confirm : R.string.accountpassword_ui_button_confirm,
                clickListener, 50, 480, 560, 100, 34);
        // Sets the button's initial state for the freshly built fields.
        editTextCallback.onChecked();
    }

    private StoveEditText.StoveEditTextCallback editTextCallback = new StoveEditText.StoveEditTextCallback() {
        @Override
        public void onChecked() {
            if (btConfirm != null) {
                // Confirm is enabled when the password passes and the retype field is either
                // absent (first step) or also passes.
                ScreenViews.setConfirmEnabled(btConfirm, etPassword.isChecked() && (etRetype == null || etRetype.isChecked()));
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
                // One button serves both steps; mConfirmView decides which request it sends.
                if (mConfirmView) {
                    changePassword(etPassword.getText().toString());
                } else {
                    checkPassword(etPassword.getText().toString());
                }
            }
        }
    };

    private void checkPassword(String password) {
        // The progress bar opened here is closed by Listener in both result callbacks.
        StoveProgress.createProgressBar(getActivity(), false);
        LoadManager.startLoad(new CheckPasswordLoader(getActivity(), password, new Listener() {
            @Override
            void onSuccess() {
                // Only the step changes; the checked current password is not kept, and the new
                // view starts with empty fields.
                mConfirmView = true;
                draw();
            }
        }));
    }

    private void changePassword(String password) {
        // Checked locally first; an invalid password shows the rules text and sends no request.
        if (!StoveUtils.isValidPassword(password)) {
            StoveUtils.showAlert(getActivity(), "", getString(R.string.passwordreset_ui_label_desc));
            return;
        }
        StoveProgress.createProgressBar(getActivity(), false);
        // type 2: the password field of the member info
        LoadManager.startLoad(new SetUserInfoLoader(getActivity(), 2, password, new Listener() {
            @Override
            void onSuccess() {
                // Not cancelable, so the only way on is the confirm button, which leaves the
                // screen.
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
        /**
         * Runs only for a non-null result with return code 0 while the fragment is still attached.
         */
        abstract void onSuccess();

        @Override
        public void onLoadSuccess(BaseResult result) {
            StoveProgress.destroyProgressBar();
            // A detached fragment shows nothing, but the progress bar is still closed above.
            if (getActivity() == null) {
                return;
            }
            if (result != null && result.getReturn_code() == 0) {
                onSuccess();
            } else {
                // A non-zero code shows the server's message; a null result shows the network
                // message.
                StoveUtils.showAlert(getActivity(), "", result != null ? result.getReturn_message()
                        : getString(R.string.common_ui_label_networkcontents));
            }
        }

        @Override
        public void onLoadFail(int returnCode, String message) {
            // Any failed load shows the network message, whatever returnCode and message hold.
            StoveProgress.destroyProgressBar();
            if (getActivity() != null) {
                StoveUtils.showAlert(getActivity(), "", getString(R.string.common_ui_label_networkcontents));
            }
        }
    }
}
