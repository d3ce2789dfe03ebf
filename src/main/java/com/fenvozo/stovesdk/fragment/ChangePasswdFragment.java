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

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.fenvozo.stovesdk.R;
import com.fenvozo.stovesdkcore.StoveURL;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.fragment.StoveCoreFragment;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveProgress;
import com.fenvozo.stovesdkcore.utils.StoveUtils;
import com.fenvozo.stovesdkcore.view.ScalableLayout;
import com.fenvozo.stovesdkcore.view.StoveEditText;
import com.fenvozo.stovesdkcore.view.StoveSingleClickListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shown after a login whose password no longer meets the policy (pwd_policy_yn "N"): current and
 * new password go to the change-password endpoint. Changed or closed, the login is then reported.
 */
public class ChangePasswdFragment extends StoveCoreFragment {
    private final String TAG = "ChangePasswdFragment";

    private String requestId;
    private RequestQueue mQueue;

    private StoveEditText etCurrent, etNew, etRetype;
    private Button btConfirm;
    private View vClose;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            requestId = getArguments().getString("stove_requestid");
        }
        if (requestId == null && getActivity().getIntent() != null) {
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
        addText(sl, R.string.passwordreset_ui_label_pagetitle, 100, 0, 460, 75, 32, "#2e2e2e");
        View vLine = new View(getActivity());
        vLine.setBackgroundColor(Color.parseColor("#ec6e19"));
        sl.addView(vLine, 0, 80, 660, 2);
        addText(sl, R.string.passwordreset_ui_label_desc, 50, 95, 560, 95, 22, "#999999");

        etCurrent = addField(sl, R.id.stove_login_etPassword, R.string.login_ui_input_password, 200);
        etCurrent.setTypeAndCallback(1, editTextCallback);
        etNew = addField(sl, 0, R.string.passwordreset_ui_input_password, 300);
        etRetype = addField(sl, 0, R.string.passwordreset_ui_input_passwordretype, 400);
        etRetype.setCallbackAndPassword(2, editTextCallback, etNew);
        etNew.setCallbackAndPassword(3, editTextCallback, etRetype);

        btConfirm = new Button(getActivity());
        btConfirm.setText(R.string.passwordreset_ui_button_confirm);
        btConfirm.setTextColor(Color.WHITE);
        btConfirm.setBackgroundResource(R.drawable.selector_common_button);
        btConfirm.setOnClickListener(clickListener);
        sl.addView(btConfirm, 50, 530, 560, 100);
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

    private StoveEditText addField(ScalableLayout sl, int id, int hintRes, float y) {
        StoveEditText et = new StoveEditText(getActivity());
        if (id != 0) {
            et.setId(id);
        }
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
                boolean ok = etCurrent.isChecked() && etNew.isChecked() && etRetype.isChecked();
                btConfirm.setEnabled(ok);
                StoveUtils.setAlpha(btConfirm, ok ? 1.0f : 0.2f);
            }
        }
    };

    private StoveSingleClickListener clickListener = new StoveSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            if (v == vClose) {
                // the password stays as it is; the login itself has succeeded
                notifyLogin(getActivity(), requestId, 0, "Success", Stove.getAccountInfo());
            } else if (v == btConfirm) {
                StoveUtils.hideKeyboard(getActivity(), v);
                requestChangePassword(etCurrent.getText().toString(), etNew.getText().toString());
            }
        }
    };

    private void requestChangePassword(String current, String newPassword) {
        if (!StoveUtils.isValidPassword(newPassword)) {
            StoveUtils.showAlert(getActivity(), "", getString(R.string.passwordreset_ui_label_desc));
            return;
        }
        JSONObject body = new JSONObject();
        try {
            body.put("current_password", current);
            body.put("new_password", newPassword);
        } catch (JSONException e) {
            StoveLogger.e(TAG, "", e);
        }
        JsonObjectRequest request = StoveUtils.newStoveRequest(getActivity(), Request.Method.PUT,
                StoveURL.STOVE_SERVER_API_AUTH_CHANGE_PASSWD, body, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        StoveProgress.destroyProgressBar();
                        if (response.optInt("return_code") != 0) {
                            StoveUtils.showAlert(getActivity(), "", response.optString("return_message"));
                            return;
                        }
                        new AlertDialog.Builder(getActivity())
                                .setMessage(R.string.passwordreset_alert_notice_changepassword)
                                .setCancelable(false)
                                .setPositiveButton(R.string.passwordreset_alert_notice_changepassword_button_confirm, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        notifyLogin(getActivity(), requestId, 0, "Success", Stove.getAccountInfo());
                                    }
                                }).show();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        StoveProgress.destroyProgressBar();
                        StoveLogger.e(TAG, "change password error", error);
                        StoveUtils.showAlert(getActivity(), "", getString(R.string.common_ui_label_networkcontents));
                    }
                });
        if (request != null) {
            StoveProgress.createProgressBar(getActivity(), false);
            request.setTag(TAG);
            mQueue = Volley.newRequestQueue(getActivity());
            mQueue.add(request);
        }
    }

    @Override
    public void onDestroy() {
        if (mQueue != null) {
            mQueue.cancelAll(TAG);
        }
        super.onDestroy();
    }
}
