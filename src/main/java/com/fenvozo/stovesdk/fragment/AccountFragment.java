/*
 * Builds the account settings screen in code on a ScalableLayout: the account e-mail, its
 * certification status, a button that mails the certification link, and a password button.
 * onCreateView reads the fragment arguments before any view is made, because the activation flag
 * decides whether the send button and the date notice exist at all. A single
 * StoveSingleClickListener handles every click by comparing the clicked view with the stored
 * fields. The mail request runs through LoadManager with a VerifyEmailLoader behind a progress
 * bar. Both loader callbacks remove that bar before showing an alert.
 */
package com.fenvozo.stovesdk.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fenvozo.stovesdk.R;
import com.fenvozo.stovesdkcore.fragment.StoveCoreFragment;
import com.fenvozo.stovesdkcore.loader.LoadManager;
import com.fenvozo.stovesdkcore.loader.LoadTask;
import com.fenvozo.stovesdkcore.loader.VerifyEmailLoader;
import com.fenvozo.stovesdkcore.models.BaseResult;
import com.fenvozo.stovesdkcore.utils.StoveProgress;
import com.fenvozo.stovesdkcore.utils.StoveUtils;
import com.fenvozo.stovesdkcore.view.ScalableLayout;
import com.fenvozo.stovesdkcore.view.StoveSingleClickListener;

/**
 * Account management from the settings: the account e-mail and whether it is certified, a button
 * that mails the certification link while it is not, and the password change.
 * Arguments: is_activated, email, expires_in, valid_date (from the certified-email request).
 */
public class AccountFragment extends StoveCoreFragment {

    /**
     * Filled from the arguments. Without arguments both flags stay false and the e-mail stays
     * null, which shows the send button and no date notice.
     */
    private boolean isActivated;
    private boolean isValidDate;
    private String mEmail;

    private Button btSend;
    private Button btPassword;
    private View vBack, vClose;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            isActivated = getArguments().getBoolean("is_activated");
            // valid_date is read as a boolean; true adds the notice line above the send button.
            isValidDate = getArguments().getBoolean("valid_date");
            mEmail = getArguments().getString("email");
        }
        FrameLayout root = new FrameLayout(getActivity());
        ScalableLayout sl = addHomeLayout(root);

        vBack = ScreenViews.addBack(sl, clickListener);
        vClose = ScreenViews.addClose(sl, clickListener);
        ScreenViews.addTitle(sl, getString(R.string.accountsetting_ui_label_pagetitle));

        ScreenViews.addText(sl, getString(R.string.accountsetting_ui_label_desc), 50, 100, 560, 80, 22, "#999999", Gravity.CENTER);
        ImageView ivMail = new ImageView(getActivity());
        ivMail.setBackgroundResource(R.drawable.setting_icon_mail);
        sl.addView(ivMail, 50, 212, 36, 36);
        ScreenViews.addText(sl, mEmail, 100, 195, 340, 70, 26, "#2e2e2e", Gravity.CENTER_VERTICAL);
        // The status text and its colour follow the flag: the certified label in orange, otherwise
        // the can-certify label in grey.
        ScreenViews.addText(sl, getString(isActivated ? R.string.accountsetting_ui_label_auth : R.string.accountsetting_ui_label_can_auth),
                440, 195, 170, 70, 22, isActivated ? "#ec6e19" : "#999999", Gravity.CENTER_VERTICAL | Gravity.RIGHT);

        // For a certified account btSend is never created and stays null, so the btSend branch of
        // the click listener cannot match any view.
        if (!isActivated) {
            if (isValidDate) {
                ScreenViews.addText(sl, getString(R.string.accountsetting_notice_change_valid_email), 50, 270, 560, 70, 20, "#999999", Gravity.CENTER);
            }
            btSend = ScreenViews.addButton(sl, R.string.accountemail_ui_button_send, clickListener, 50, 350, 560, 100, 30);
        }
        btPassword = ScreenViews.addButton(sl, R.string.accountsetting_ui_button_password, clickListener, 50, 470, 560, 100, 30);
        // The password button gets the grey button background in place of the one addButton gave
        // it.
        btPassword.setBackgroundResource(R.drawable.selector_common_gray_button);

        return root;
    }

    private StoveSingleClickListener clickListener = new StoveSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            if (v == vBack) {
                // Back goes through the activity's back handling, while close ends the whole
                // screen with finish.
                getActivity().onBackPressed();
            } else if (v == vClose) {
                finish();
            } else if (v == btSend) {
                sendCertificationMail();
            } else if (v == btPassword) {
                // tagged and stacked so StoveActivity's back handling finds the password screen
                getFragmentManager().beginTransaction()
                        .replace(R.id.stove_container, new ResetPasswordFragment(), ResetPasswordFragment.class.getName())
                        .addToBackStack(AccountFragment.class.getName()).commit();
            }
        }
    };

    private void sendCertificationMail() {
        // The bar stays up until one of the two loader callbacks destroys it.
        StoveProgress.createProgressBar(getActivity(), false);
        LoadManager.startLoad(new VerifyEmailLoader(getActivity(), mEmail, new LoadTask.OnLoadListener<BaseResult>() {
            @Override
            public void onLoadSuccess(BaseResult result) {
                // The bar is removed before the detach check, so it is also cleared when the
                // fragment is already gone.
                StoveProgress.destroyProgressBar();
                if (getActivity() == null) {
                    return;
                }
                // Success requires a non-null result with return code 0. A null result shows the
                // generic network message; any other code shows the server's message.
                if (result != null && result.getReturn_code() == 0) {
                    StoveUtils.showAlert(getActivity(), "", getString(R.string.accountemail_alert_notice_emailsend, mEmail));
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
        }));
    }
}
