package com.fenvozo.stovesdk.fragment;

import android.graphics.Color;
import android.graphics.Paint;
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
        RelativeLayout rlBackground = new RelativeLayout(getActivity());
        setHomeLayoutSize(rlBackground);
        rlBackground.setBackgroundColor(Color.WHITE);
        ScalableLayout sl = new ScalableLayout(getActivity(), 660, 660);

        ImageView ivClose = new ImageView(getActivity());
        ivClose.setBackgroundResource(R.drawable.navi_close_def);
        sl.addView(ivClose, 605, 22, 30, 30);
        vClose = new View(getActivity());
        vClose.setOnClickListener(clickListener);
        sl.addView(vClose, 550, 0, 110, 75);
        addText(sl, R.string.login_ui_label_main, 100, 0, 460, 75, 32, false);
        View vLine = new View(getActivity());
        vLine.setBackgroundColor(Color.parseColor("#ec6e19"));
        sl.addView(vLine, 0, 80, 660, 2);

        etId = addField(sl, R.id.stove_login_etAccount, R.string.login_ui_input_email, 130);
        etId.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        etId.setTypeAndCallback(4, editTextCallback);
        etPassword = addField(sl, R.id.stove_login_etPassword, R.string.login_ui_input_password, 240);
        etPassword.setTypeAndCallback(1, editTextCallback);

        btLogin = new Button(getActivity());
        btLogin.setId(R.id.stove_login_btnLogin);
        btLogin.setText(R.string.login_ui_button_login);
        btLogin.setTextColor(Color.WHITE);
        btLogin.setBackgroundResource(R.drawable.selector_common_button);
        btLogin.setOnClickListener(clickListener);
        sl.addView(btLogin, 50, 360, 560, 100);
        sl.setScale_TextSize(btLogin, 34);
        editTextCallback.onChecked();

        tvJoin = addText(sl, R.string.login_ui_button_join, 50, 500, 270, 70, 28, true);
        tvJoin.setId(R.id.stove_login_tvJoin);
        tvFindPw = addText(sl, R.string.login_ui_button_resetpassword, 340, 500, 270, 70, 28, true);
        tvFindPw.setId(R.id.stove_login_tvFindPw);

        rlBackground.addView(sl);
        root.addView(rlBackground);
        return root;
    }

    private TextView addText(ScalableLayout sl, int textRes, float x, float y, float w, float h, float size, boolean link) {
        TextView tv = new TextView(getActivity());
        tv.setText(textRes);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.parseColor(link ? "#666666" : "#2e2e2e"));
        if (link) {
            tv.setPaintFlags(tv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            tv.setOnClickListener(clickListener);
        }
        sl.addView(tv, x, y, w, h);
        sl.setScale_TextSize(tv, size);
        return tv;
    }

    private StoveEditText addField(ScalableLayout sl, int id, int hintRes, float y) {
        StoveEditText et = new StoveEditText(getActivity());
        et.setId(id);
        et.setBackgroundResource(R.drawable.selector_edittext);
        et.setPadding(40, 0, 40, 0);
        et.setSingleLine(true);
        et.setHint(hintRes);
        et.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        sl.addView(et, 50, y, 560, 100);
        sl.setScale_TextSize(et, 31);
        return et;
    }

    private StoveEditText.StoveEditTextCallback editTextCallback = new StoveEditText.StoveEditTextCallback() {
        @Override
        public void onChecked() {
            if (btLogin != null) {
                boolean ok = etId.isChecked() && etPassword.isChecked();
                btLogin.setEnabled(ok);
                StoveUtils.setAlpha(btLogin, ok ? 1.0f : 0.2f);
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
