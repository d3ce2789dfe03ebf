package com.fenvozo.stovesdk.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
        root.setClickable(true);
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
        addText(sl, R.string.findpassword_ui_label_title, 100, 0, 460, 75, 32, "#2e2e2e");
        View vLine = new View(getActivity());
        vLine.setBackgroundColor(Color.parseColor("#ec6e19"));
        sl.addView(vLine, 0, 80, 660, 2);

        addText(sl, R.string.findpassword_ui_label_info, 50, 110, 560, 90, 27, "#2e2e2e");
        addText(sl, R.string.findpassword_ui_label_info_sub, 50, 200, 560, 80, 22, "#999999");

        etEmail = new StoveEditText(getActivity());
        etEmail.setId(R.id.stove_login_etAccount);
        etEmail.setBackgroundResource(R.drawable.selector_edittext);
        etEmail.setPadding(40, 0, 40, 0);
        etEmail.setSingleLine(true);
        etEmail.setHint(R.string.findpassword_ui_input_email);
        etEmail.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        etEmail.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        etEmail.setTypeAndCallback(0, new StoveEditText.StoveEditTextCallback() {
            @Override
            public void onChecked() {
                btSend.setEnabled(etEmail.isChecked());
                StoveUtils.setAlpha(btSend, etEmail.isChecked() ? 1.0f : 0.2f);
            }
        });
        sl.addView(etEmail, 50, 300, 560, 100);
        sl.setScale_TextSize(etEmail, 31);

        btSend = new Button(getActivity());
        btSend.setText(R.string.findpassword_ui_button_emailsend);
        btSend.setTextColor(Color.WHITE);
        btSend.setBackgroundResource(R.drawable.selector_common_button);
        btSend.setEnabled(false);
        StoveUtils.setAlpha(btSend, 0.2f);
        btSend.setOnClickListener(clickListener);
        sl.addView(btSend, 50, 420, 560, 100);
        sl.setScale_TextSize(btSend, 34);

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

    private StoveSingleClickListener clickListener = new StoveSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            if (v == vBack) {
                getActivity().onBackPressed();
            } else if (v == vClose) {
                finish();
            } else if (v == btSend) {
                StoveUtils.hideKeyboard(getActivity(), etEmail);
                sendMail(etEmail.getText().toString().trim());
            }
        }
    };

    private void sendMail(final String email) {
        requestFindPassword(getActivity(), email, new LoadTask.OnLoadListener<BaseResult>() {
            @Override
            public void onLoadSuccess(BaseResult result) {
                StoveProgress.destroyProgressBar();
                if (getActivity() == null) {
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setCancelable(false);
                if (result != null && result.getReturn_code() == 0) {
                    String sent = getString(R.string.findpassword_alert_notice_emailsend);
                    builder.setMessage(isVisibleEmail ? sent + "\n" + email : sent);
                    builder.setPositiveButton(R.string.findpassword_alert_notice_emailsend_button_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getActivity().onBackPressed();
                        }
                    });
                } else {
                    builder.setMessage(result != null && result.getReturn_code() == StoveCode.Server.AUTH_MEMBERID_DOES_NOT_EXIST
                            ? getString(R.string.findpassword_alert_error_emailnotexist)
                            : result != null ? result.getReturn_message() : getString(R.string.common_ui_label_networkcontents));
                    builder.setPositiveButton(R.string.register_ui_button_confirm, null);
                }
                builder.show();
            }

            @Override
            public void onLoadFail(int returnCode, String message) {
                StoveProgress.destroyProgressBar();
                if (getActivity() != null) {
                    StoveUtils.showAlert(getActivity(), "", getString(R.string.common_ui_label_networkcontents));
                }
            }
        });
    }
}
