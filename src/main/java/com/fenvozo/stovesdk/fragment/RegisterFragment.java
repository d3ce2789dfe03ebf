package com.fenvozo.stovesdk.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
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
    private LoadAccountFragment.LoadType mLoadType = LoadAccountFragment.LoadType.LOAD;

    private RegisterPresenter mPresenter;
    private StoveEditText etEmail, etPassword, etRetype;
    private Button btConfirm;
    private View vBack, vClose;

    public void setRequestId(String requestId) {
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
        if (mRequestId == null && getActivity().getIntent() != null) {
            mRequestId = getActivity().getIntent().getStringExtra("stove_requestid");
        }
        mPresenter = new RegisterPresenter(getActivity());
        mPresenter.setRequestId(mRequestId);
        mPresenter.setTransfer(mLoadType == LoadAccountFragment.LoadType.CONNECT);
        mPresenter.setLoginModule(mTransferModuleUseUI);
        // setLoginModule also sets the UI flag, so UI mode is set after it
        mPresenter.setUseUI(true);
        mPresenter.setTransferModuleUseUI(mTransferModuleUseUI);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getActivity());
        root.setClickable(true);
        RelativeLayout rlBackground = new RelativeLayout(getActivity());
        setHomeLayoutSize(rlBackground);
        rlBackground.setBackgroundColor(Color.WHITE);
        ScalableLayout sl = new ScalableLayout(getActivity(), 660, 660);

        if (!mTransferModuleUseUI) {
            ImageView ivBack = new ImageView(getActivity());
            ivBack.setBackgroundResource(R.drawable.navi_back_def);
            sl.addView(ivBack, 25, 22, 30, 30);
            vBack = new View(getActivity());
            vBack.setOnClickListener(clickListener);
            sl.addView(vBack, 0, 0, 110, 75);
        }
        ImageView ivClose = new ImageView(getActivity());
        ivClose.setBackgroundResource(R.drawable.navi_close_def);
        sl.addView(ivClose, 605, 22, 30, 30);
        vClose = new View(getActivity());
        vClose.setOnClickListener(clickListener);
        sl.addView(vClose, 550, 0, 110, 75);
        addText(sl, mLoadType == LoadAccountFragment.LoadType.CONNECT ? R.string.setting_ui_button_stovelink
                : R.string.settingswitchregular_ui_label_pagetitle, 100, 0, 460, 75, 32, "#2e2e2e");
        View vLine = new View(getActivity());
        vLine.setBackgroundColor(Color.parseColor("#ec6e19"));
        sl.addView(vLine, 0, 80, 660, 2);
        addText(sl, R.string.register_ui_label_main, 50, 95, 560, 90, 24, "#999999");

        etEmail = addField(sl, R.string.register_ui_input_email, 190);
        etEmail.setId(R.id.stove_login_etAccount);
        etEmail.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        etEmail.setTypeAndCallback(0, editTextCallback);
        etPassword = addField(sl, R.string.register_ui_input_password, 290);
        etPassword.setId(R.id.stove_login_etPassword);
        etRetype = addField(sl, R.string.register_ui_input_passwordretype, 390);
        etRetype.setCallbackAndPassword(2, editTextCallback, etPassword);
        etPassword.setCallbackAndPassword(3, editTextCallback, etRetype);

        btConfirm = new Button(getActivity());
        btConfirm.setText(R.string.register_ui_button_confirm);
        btConfirm.setTextColor(Color.WHITE);
        btConfirm.setBackgroundResource(R.drawable.selector_common_button);
        btConfirm.setOnClickListener(clickListener);
        sl.addView(btConfirm, 50, 520, 560, 100);
        sl.setScale_TextSize(btConfirm, 34);
        editTextCallback.onChecked();

        rlBackground.addView(sl);
        root.addView(rlBackground);
        return root;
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
        sl.addView(et, 50, y, 560, 90);
        sl.setScale_TextSize(et, 29);
        return et;
    }

    private StoveEditText.StoveEditTextCallback editTextCallback = new StoveEditText.StoveEditTextCallback() {
        @Override
        public void onChecked() {
            if (btConfirm != null) {
                boolean ok = etEmail.isChecked() && etPassword.isChecked() && etRetype.isChecked();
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
                if (mTransferModuleUseUI) {
                    StoveNotifier.notifyBaseModel(new BaseResult(36, mRequestId, 39003, "Task canceled"));
                }
                finish();
            } else if (v == btConfirm) {
                StoveUtils.hideKeyboard(getActivity(), v);
                if (!StoveUtils.isValidPassword(etPassword.getText().toString())) {
                    StoveUtils.showAlert(getActivity(), "", getString(R.string.passwordreset_ui_label_desc));
                    return;
                }
                mPresenter.requestRegister(etEmail.getText().toString().trim(), etPassword.getText().toString(), mTermsList);
            }
        }
    };

    @Override
    public void onDestroy() {
        mPresenter.destroy();
        super.onDestroy();
    }
}
