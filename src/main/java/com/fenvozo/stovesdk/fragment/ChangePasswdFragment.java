/*
 * Asks for the current password and the new one twice, then sends the pair with a PUT to the
 * change-password endpoint through the fragment's own Volley queue. The confirm button is enabled
 * only while all three fields report themselves checked; a callback shared by the fields
 * re-evaluates this. Closing the screen and confirming the success dialog both report a successful
 * login with the stored account info. A server refusal or a network error only shows an alert and
 * keeps the screen open. Requests carry TAG, so onDestroy can cancel any that are still pending
 * before stopping the queue.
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
    /**
     * Also used as the Volley request tag that onDestroy cancels by.
     */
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
        // When the arguments carry no id, the one on the activity's launch intent is used.
        if (requestId == null && getActivity().getIntent() != null) {
            requestId = getActivity().getIntent().getStringExtra("stove_requestid");
        }
        FrameLayout root = new FrameLayout(getActivity());
        // A clickable root consumes the touches itself, so taps do not fall through to views
        // underneath this fragment.
        root.setClickable(true);
        ScalableLayout sl = addHomeLayout(root);

        vClose = ScreenViews.addClose(sl, clickListener);
        ScreenViews.addTitle(sl, getText(R.string.passwordreset_ui_label_pagetitle));
        ScreenViews.addText(sl, getText(R.string.passwordreset_ui_label_desc), 50, 95, 560, 95, 22, "#999999", Gravity.CENTER);

        etCurrent = ScreenViews.addField(sl, R.string.login_ui_input_password, 200, 90, 29);
        etCurrent.setId(R.id.stove_login_etPassword);
        etCurrent.setTypeAndCallback(1, editTextCallback);
        etNew = ScreenViews.addField(sl, R.string.passwordreset_ui_input_password, 300, 90, 29);
        etRetype = ScreenViews.addField(sl, R.string.passwordreset_ui_input_passwordretype, 400, 90, 29);
        // The new-password and retype fields are each handed the other, and all three fields
        // report to the same callback.
        etRetype.setCallbackAndPassword(2, editTextCallback, etNew);
        etNew.setCallbackAndPassword(3, editTextCallback, etRetype);

        btConfirm = ScreenViews.addButton(sl, R.string.passwordreset_ui_button_confirm, clickListener, 50, 530, 560, 100, 34);
        // Run once after all fields and the button exist, so the button starts out in the state
        // that matches the fields.
        editTextCallback.onChecked();

        return root;
    }

    private StoveEditText.StoveEditTextCallback editTextCallback = new StoveEditText.StoveEditTextCallback() {
        @Override
        public void onChecked() {
            // btConfirm is still null while the fields are being set up, so a callback fired
            // before the button exists is ignored.
            if (btConfirm != null) {
                ScreenViews.setConfirmEnabled(btConfirm, etCurrent.isChecked() && etNew.isChecked() && etRetype.isChecked());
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
                // Only the new password is checked locally; the current one goes to the server as
                // typed.
                requestChangePassword(etCurrent.getText().toString(), etNew.getText().toString());
            }
        }
    };

    private void requestChangePassword(String current, String newPassword) {
        // A new password that fails StoveUtils.isValidPassword shows the screen's rule text again,
        // and no request is made.
        if (!StoveUtils.isValidPassword(newPassword)) {
            StoveUtils.showAlert(getActivity(), "", getString(R.string.passwordreset_ui_label_desc));
            return;
        }
        JSONObject body = new JSONObject();
        try {
            body.put("current_password", current);
            body.put("new_password", newPassword);
        } catch (JSONException e) {
            // A failed put is only logged; the request is still built with whatever the body
            // holds.
            StoveLogger.e(TAG, "", e);
        }
        JsonObjectRequest request = StoveUtils.newStoveRequest(getActivity(), Request.Method.PUT,
                StoveURL.STOVE_SERVER_API_AUTH_CHANGE_PASSWD, body, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        StoveProgress.destroyProgressBar();
                        // optInt gives 0 when return_code is missing, so an answer without the key
                        // takes the success path.
                        if (response.optInt("return_code") != 0) {
                            StoveUtils.showAlert(getActivity(), "", response.optString("return_message"));
                            return;
                        }
                        // setCancelable(false) means only the button closes this dialog, so the
                        // login is reported after the user confirms.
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
        // When newStoveRequest gives no request, no progress bar is shown and nothing is queued.
        if (request != null) {
            // The bar is shown only once a request exists, and both the response path and the
            // error path destroy it.
            StoveProgress.createProgressBar(getActivity(), false);
            request.setTag(TAG);
            // The queue is created on the first send and reused for later attempts on this screen.
            if (mQueue == null) {
                mQueue = Volley.newRequestQueue(getActivity());
            }
            mQueue.add(request);
        }
    }

    @Override
    public void onDestroy() {
        if (mQueue != null) {
            // Cancelling by tag stops pending callbacks from being delivered to a destroyed
            // fragment. stop then halts the queue, and the reference is dropped.
            mQueue.cancelAll(TAG);
            mQueue.stop();
            mQueue = null;
        }
        super.onDestroy();
    }
}
