/*
 * Sends a password-reset mail for an e-mail address the user types. onCreateView builds the form;
 * the e-mail field's check callback enables the send button only while the address passes its
 * check. Send hides the keyboard, trims the address and hands it to requestFindPassword. The load
 * listener then shows a confirm dialog on success or an error dialog otherwise. Both result
 * callbacks close any progress bar first.
 */
package com.fenvozo.stovesdk.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.fenvozo.stovesdk.R;
import com.fenvozo.stovesdkcore.StoveCode;
import com.fenvozo.stovesdkcore.fragment.StoveCoreFragment;
import com.fenvozo.stovesdkcore.loader.LoadTask;
import com.fenvozo.stovesdkcore.models.BaseResult;
import com.fenvozo.stovesdkcore.utils.StoveProgress;
import com.fenvozo.stovesdkcore.utils.StoveUtils;
import com.fenvozo.stovesdkcore.view.ScalableLayout;
import com.fenvozo.stovesdkcore.view.StoveEditText;
import com.fenvozo.stovesdkcore.view.StoveSingleClickListener;

/**
 * Password search: the user's e-mail goes to the find-password request, which mails a reset link.
 * Argument "is_visible_email" (default true) names the address in the sent notice.
 */
public class FindPasswordFragment extends StoveCoreFragment {

    /**
     * Stays true when no arguments are given.
     */
    private boolean isVisibleEmail = true;

    private StoveEditText etEmail;
    private Button btSend;
    private View vBack;
    private View vClose;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            isVisibleEmail = getArguments().getBoolean("is_visible_email", true);
        }
        FrameLayout root = new FrameLayout(getActivity());
        // A clickable root consumes touches, so taps on empty space do not reach views behind this
        // screen.
        root.setClickable(true);
        ScalableLayout sl = addHomeLayout(root);

        vBack = ScreenViews.addBack(sl, clickListener);
        vClose = ScreenViews.addClose(sl, clickListener);
        ScreenViews.addTitle(sl, getText(R.string.findpassword_ui_label_title));

        ScreenViews.addText(sl, getText(R.string.findpassword_ui_label_info), 50, 110, 560, 90, 27, "#2e2e2e", Gravity.CENTER);
        ScreenViews.addText(sl, getText(R.string.findpassword_ui_label_info_sub), 50, 200, 560, 80, 22, "#999999", Gravity.CENTER);

        etEmail = ScreenViews.addField(sl, R.string.findpassword_ui_input_email, 300, 100, 31);
        etEmail.setId(R.id.stove_login_etAccount);
        etEmail.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        // The callback runs whenever the field re-checks its text, keeping the button in step with
        // each edit.
        etEmail.setTypeAndCallback(0, new StoveEditText.StoveEditTextCallback() {
            @Override
            public void onChecked() {
                ScreenViews.setConfirmEnabled(btSend, etEmail.isChecked());
            }
        });

        btSend = ScreenViews.addButton(sl, R.string.findpassword_ui_button_emailsend, clickListener, 50, 420, 560, 100, 34);
        // The button starts disabled and is enabled only after the first passing check.
        ScreenViews.setConfirmEnabled(btSend, false);

        return root;
    }

    private StoveSingleClickListener clickListener = new StoveSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            if (v == vBack) {
                getActivity().onBackPressed();
            } else if (v == vClose) {
                finish();
            } else if (v == btSend) {
                StoveUtils.hideKeyboard(getActivity(), etEmail);
                // Leading and trailing spaces are dropped before the address is sent.
                sendMail(etEmail.getText().toString().trim());
            }
        }
    };

    private void sendMail(final String email) {
        requestFindPassword(getActivity(), email, new LoadTask.OnLoadListener<BaseResult>() {
            @Override
            public void onLoadSuccess(BaseResult result) {
                StoveProgress.destroyProgressBar();
                // If the fragment is no longer attached, no dialog is shown.
                if (getActivity() == null) {
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                // Not cancelable, so the user must press the dialog's button.
                builder.setCancelable(false);
                if (result != null && result.getReturn_code() == 0) {
                    String sent = getString(R.string.findpassword_alert_notice_emailsend);
                    // With the address shown, the message is the sent notice, a newline, then the
                    // address.
                    builder.setMessage(isVisibleEmail ? sent + "\n" + email : sent);
                    builder.setPositiveButton(R.string.findpassword_alert_notice_emailsend_button_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Confirming the sent notice leaves this screen through the activity's
                            // back handling.
                            getActivity().onBackPressed();
                        }
                    });
                } else {
                    // Three cases: the member-id-not-found code gives its own message, any other
                    // result gives the server's message, and a null result gives the network
                    // message. The user stays on this screen to retry.
                    builder.setMessage(result != null && result.getReturn_code() == StoveCode.Server.AUTH_MEMBERID_DOES_NOT_EXIST
                            ? getString(R.string.findpassword_alert_error_emailnotexist)
                            : result != null ? result.getReturn_message() : getString(R.string.common_ui_label_networkcontents));
                    builder.setPositiveButton(R.string.register_ui_button_confirm, null);
                }
                builder.show();
            }

            @Override
            public void onLoadFail(int returnCode, String message) {
                // Any failure shows the network message; the returned code and message are
                // ignored.
                StoveProgress.destroyProgressBar();
                if (getActivity() != null) {
                    StoveUtils.showAlert(getActivity(), "", getString(R.string.common_ui_label_networkcontents));
                }
            }
        });
    }
}
