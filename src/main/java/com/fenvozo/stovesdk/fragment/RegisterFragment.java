/*
 * Signs a guest up with e-mail and password. The setters only store fields, and onCreate copies
 * them into a new RegisterPresenter, so they must be called before onCreate. The view has three
 * checked fields whose callback enables confirm only when all three pass. Confirm checks the
 * password locally, then calls requestRegister with the trimmed e-mail, the password and the terms
 * list. Close reports a cancel in transfer-module mode, and onDestroy releases the presenter.
 */
package com.fenvozo.stovesdk.fragment;

import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.fenvozo.stovesdk.R;
import com.fenvozo.stovesdkcore.core.StoveNotifier;
import com.fenvozo.stovesdkcore.fragment.StoveCoreFragment;
import com.fenvozo.stovesdkcore.models.BaseResult;
import com.fenvozo.stovesdkcore.presenter.RegisterPresenter;
import com.fenvozo.stovesdkcore.utils.StoveUtils;
import com.fenvozo.stovesdkcore.view.ScalableLayout;
import com.fenvozo.stovesdkcore.view.StoveEditText;
import com.fenvozo.stovesdkcore.view.StoveSingleClickListener;

import java.util.ArrayList;

/**
 * Member join of a guest with e-mail and password, after the terms screen. CONNECT joins and links
 * the guest's game to the new account (transfer); LOAD joins and logs in as the new account.
 */
public class RegisterFragment extends StoveCoreFragment {

    private String mRequestId;
    private ArrayList<Bundle> mTermsList;
    private boolean mTransferModuleUseUI = false;
    /**
     * Stays LOAD unless setLoadType chooses otherwise; it decides the transfer flag and the title.
     */
    private LoadAccountFragment.LoadType mLoadType = LoadAccountFragment.LoadType.LOAD;

    private RegisterPresenter mPresenter;
    private StoveEditText etEmail, etPassword, etRetype;
    private Button btConfirm;
    private View vBack, vClose;

    public void setRequestId(String requestId) {
        // Only takes effect if called before onCreate; later values never reach the presenter.
        mRequestId = requestId;
    }

    public void setTermsList(ArrayList<Bundle> termsList) {
        mTermsList = termsList;
    }

    /** As the transfer module (launch UI), there is no back and closing reports a cancel (api 36). */
    public void setTransferModuleUseUI(boolean transferModuleUseUI) {
        mTransferModuleUseUI = transferModuleUseUI;
    }

    public void setLoadType(LoadAccountFragment.LoadType loadType) {
        mLoadType = loadType;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent's request id is used only when no id was set beforehand.
        if (mRequestId == null && getActivity().getIntent() != null) {
            mRequestId = getActivity().getIntent().getStringExtra("stove_requestid");
        }
        mPresenter = new RegisterPresenter(getActivity());
        mPresenter.setRequestId(mRequestId);
        // Transfer is turned on only for CONNECT.
        mPresenter.setTransfer(mLoadType == LoadAccountFragment.LoadType.CONNECT);
        mPresenter.setLoginModule(mTransferModuleUseUI);
        // setLoginModule also sets the UI flag, so UI mode is set after it
        mPresenter.setUseUI(true);
        // The same flag also decides below whether a back button exists and whether close reports
        // a cancel.
        mPresenter.setTransferModuleUseUI(mTransferModuleUseUI);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getActivity());
        root.setClickable(true);
        ScalableLayout sl = addHomeLayout(root);

        // In transfer-module mode vBack stays null, so the back branch of the click listener can
        // never match.
        if (!mTransferModuleUseUI) {
            vBack = ScreenViews.addBack(sl, clickListener);
        }
        vClose = ScreenViews.addClose(sl, clickListener);
        // CONNECT shows the link title; every other load type shows the join title.
        ScreenViews.addTitle(sl, getText(mLoadType == LoadAccountFragment.LoadType.CONNECT ? R.string.setting_ui_button_stovelink
                : R.string.settingswitchregular_ui_label_pagetitle));
        ScreenViews.addText(sl, getText(R.string.register_ui_label_main), 50, 95, 560, 90, 24, "#999999", Gravity.CENTER);

        etEmail = ScreenViews.addField(sl, R.string.register_ui_input_email, 190, 90, 29);
        etEmail.setId(R.id.stove_login_etAccount);
        etEmail.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        etEmail.setTypeAndCallback(0, editTextCallback);
        etPassword = ScreenViews.addField(sl, R.string.register_ui_input_password, 290, 90, 29);
        etPassword.setId(R.id.stove_login_etPassword);
        etRetype = ScreenViews.addField(sl, R.string.register_ui_input_passwordretype, 390, 90, 29);
        // The password and retype fields are set up to check against each other, so an edit in
        // either re-runs both checks.
        etRetype.setCallbackAndPassword(2, editTextCallback, etPassword);
        etPassword.setCallbackAndPassword(3, editTextCallback, etRetype);

        btConfirm = ScreenViews.addButton(sl, R.string.register_ui_button_confirm, clickListener, 50, 520, 560, 100, 34);
        // The first run disables confirm until all fields pass. Earlier callbacks, made while the
        // fields were set up, are skipped by the null check on btConfirm.
        editTextCallback.onChecked();

        return root;
    }

    private StoveEditText.StoveEditTextCallback editTextCallback = new StoveEditText.StoveEditTextCallback() {
        @Override
        public void onChecked() {
            if (btConfirm != null) {
                ScreenViews.setConfirmEnabled(btConfirm, etEmail.isChecked() && etPassword.isChecked() && etRetype.isChecked());
            }
        }
    };

    private StoveSingleClickListener clickListener = new StoveSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            if (v == vBack) {
                getActivity().onBackPressed();
            } else if (v == vClose) {
                if (mTransferModuleUseUI) {
                    // Only the transfer module reports a cancel; otherwise close just finishes.
                    StoveNotifier.notifyBaseModel(new BaseResult(36, mRequestId, 39003, "Task canceled"));
                }
                finish();
            } else if (v == btConfirm) {
                StoveUtils.hideKeyboard(getActivity(), v);
                // The password is checked locally before any request; a failure shows the password
                // rules and sends nothing.
                if (!StoveUtils.isValidPassword(etPassword.getText().toString())) {
                    StoveUtils.showAlert(getActivity(), "", getString(R.string.passwordreset_ui_label_desc));
                    return;
                }
                // Only the e-mail is trimmed; the password is sent exactly as typed.
                mPresenter.requestRegister(etEmail.getText().toString().trim(), etPassword.getText().toString(), mTermsList);
            }
        }
    };

    @Override
    public void onDestroy() {
        // Releases the presenter before the fragment itself is torn down.
        mPresenter.destroy();
        super.onDestroy();
    }
}
