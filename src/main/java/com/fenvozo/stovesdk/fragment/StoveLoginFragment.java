package com.fenvozo.stovesdk.fragment;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenvozo.stovesdk.R;
import com.fenvozo.stovesdkcore.core.StoveNotifier;
import com.fenvozo.stovesdkcore.fragment.StoveCoreFragment;
import com.fenvozo.stovesdkcore.models.LoginModel;
import com.fenvozo.stovesdkcore.presenter.LoginPresenter;
import com.fenvozo.stovesdkcore.utils.StoveUtils;
import com.fenvozo.stovesdkcore.view.ScalableLayout;
import com.fenvozo.stovesdkcore.view.StoveEditText;
import com.fenvozo.stovesdkcore.view.StoveSingleClickListener;

/**
 * Member login of launch UI 17: e-mail and password login, with links to join and to the password
 * search. Closing reports the cancelled login.
 */
public class StoveLoginFragment extends StoveCoreFragment {

    private String requestId;
    private LoginPresenter mPresenter;

    private StoveEditText etId, etPassword;
    private Button btLogin;
    private TextView tvJoin, tvFindPw;
    private View vClose;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new LoginPresenter(getActivity());
        mPresenter.setUseUI(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getActivity().getIntent() != null) {
            requestId = getActivity().getIntent().getStringExtra("stove_requestid");
        }
        FrameLayout root = new FrameLayout(getActivity());
        root.setClickable(true);
        ScalableLayout sl = addHomeLayout(root);

        vClose = ScreenViews.addClose(sl, clickListener);
        ScreenViews.addTitle(sl, getText(R.string.login_ui_label_main));

        etId = ScreenViews.addField(sl, R.string.login_ui_input_email, 130, 100, 31);
        etId.setId(R.id.stove_login_etAccount);
        etId.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        etId.setTypeAndCallback(4, editTextCallback);
        etPassword = ScreenViews.addField(sl, R.string.login_ui_input_password, 240, 100, 31);
        etPassword.setId(R.id.stove_login_etPassword);
        etPassword.setTypeAndCallback(1, editTextCallback);

        btLogin = ScreenViews.addButton(sl, R.string.login_ui_button_login, clickListener, 50, 360, 560, 100, 34);
        btLogin.setId(R.id.stove_login_btnLogin);
        editTextCallback.onChecked();

        tvJoin = addLink(sl, R.string.login_ui_button_join, 50);
        tvJoin.setId(R.id.stove_login_tvJoin);
        tvFindPw = addLink(sl, R.string.login_ui_button_resetpassword, 340);
        tvFindPw.setId(R.id.stove_login_tvFindPw);
        return root;
    }

    /** Underlined gray text under the login button. */
    private TextView addLink(ScalableLayout sl, int textRes, float x) {
        TextView tv = ScreenViews.addText(sl, getText(textRes), x, 500, 270, 70, 28, "#666666", Gravity.CENTER);
        tv.setPaintFlags(tv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tv.setOnClickListener(clickListener);
        return tv;
    }

    private StoveEditText.StoveEditTextCallback editTextCallback = new StoveEditText.StoveEditTextCallback() {
        @Override
        public void onChecked() {
            if (btLogin != null) {
                ScreenViews.setConfirmEnabled(btLogin, etId.isChecked() && etPassword.isChecked());
            }
        }
    };

    private StoveSingleClickListener clickListener = new StoveSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            if (v == btLogin) {
                StoveUtils.hideKeyboard(getActivity(), v);
                mPresenter.requestLogin(requestId, etId.getText().toString().trim(), etPassword.getText().toString(), 1);
            } else if (v == tvJoin) {
                Bundle args = new Bundle();
                args.putInt("uiID", 25);
                args.putInt("stove_term_type", 1);
                args.putInt("stove_join_type", 1);
                UserAgreeNewFragment fragment = new UserAgreeNewFragment();
                fragment.setArguments(args);
                replaceFragment(R.id.stove_container, fragment, StoveLoginFragment.class.getName());
            } else if (v == tvFindPw) {
                replaceFragment(R.id.stove_container, new FindPasswordFragment(), StoveLoginFragment.class.getName());
            } else if (v == vClose) {
                StoveNotifier.notifyLogin(new LoginModel(requestId, 39003, "Task canceled"));
                finish();
            }
        }
    };

    @Override
    public void onDestroy() {
        mPresenter.destroy();
        super.onDestroy();
    }
}
