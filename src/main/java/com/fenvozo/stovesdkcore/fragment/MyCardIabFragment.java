/*
 * Runs a MyCard payment in a full-screen web view with a centred spinner. onViewCreated reads the
 * request id and JSON message from the host activity's intent, posts an order to the server, and
 * loads the pay page for the returned auth code. The web view client watches for the pay-result
 * address and then calls checkPayResult, which chains a result query and an order confirmation.
 * Failures, the back-cancel and the final confirmation all end in report, which notifies once
 * through StoveNotifier and finishes. mDone and mReported stop the result check and the report
 * from running twice.
 */
package com.fenvozo.stovesdkcore.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.fenvozo.stovesdk.R;
import com.fenvozo.stovesdkcore.StoveURL;
import com.fenvozo.stovesdkcore.core.StoveNotifier;
import com.fenvozo.stovesdkcore.models.PurchaseModel;
import com.fenvozo.stovesdkcore.models.online.OnlineSetting;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveToast;
import com.fenvozo.stovesdkcore.utils.StoveUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * MyCard purchase (StoveUI 12): opens a MyCard order on the server, shows the MyCard pay page for
 * its auth code in a web view, and when the page returns to the pay-result address asks the
 * server for the payment result and confirms the order. Back cancels the payment.
 */
public class MyCardIabFragment extends StoveCoreFragment {
    /**
     * Also used as the Volley request tag, so onDestroy can cancel this fragment's pending
     * requests.
     */
    private static final String TAG = "MyCardIabFragment";

    /**
     * Created lazily by post on the first request and reused for the rest of the flow.
     */
    private RequestQueue mQueue;
    private WebView mWebView;
    private ProgressBar mProgress;
    /**
     * Parsed stove_message, or an empty object if parsing failed; once set, a later onViewCreated
     * on this instance returns early, so the order is not posted twice.
     */
    private JSONObject mData;
    /**
     * mPayload comes from the message, and mOrderId and mAuthCode from the order response;
     * orderBody sends all three, and report passes mOrderId and mPayload on.
     */
    private String mRequestId, mPayload, mOrderId, mAuthCode;
    /**
     * Set when the pay-result address is first seen or when the outcome is reported, so
     * isPayResult starts checkPayResult at most once.
     */
    private boolean mDone = false;
    /**
     * Makes report notify and close only once, even if a network error or a second response
     * arrives after an outcome was already reported.
     */
    private boolean mReported = false;

    /**
     * The MyCard pay page runs scripts and uses DOM storage, so both are enabled.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getActivity());
        mWebView = new WebView(getActivity());
        mWebView.setId(R.id.wvMyCard);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true for the pay-result address keeps the web view from loading it;
                // the result is fetched by checkPayResult instead.
                return isPayResult(url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                mProgress.setVisibility(View.VISIBLE);
                // Also catches a pay-result address that reaches onPageStarted; stopLoading keeps
                // it from being shown, and mDone inside isPayResult keeps the check from starting
                // twice.
                if (isPayResult(url)) {
                    view.stopLoading();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                mProgress.setVisibility(View.GONE);
            }
        });
        root.addView(mWebView);
        // The client callbacks above use mProgress; it is assigned here, before onViewCreated
        // issues any loadUrl.
        mProgress = new ProgressBar(getActivity());
        mProgress.setId(R.id.pbMyCard);
        root.addView(mProgress, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mData != null) {
            return;
        }
        Intent intent = getActivity().getIntent();
        mRequestId = intent.getStringExtra("stove_requestid");
        try {
            // A missing extra gives JSONObject(null), which throws; any parse failure lands in the
            // catch and reports 39002.
            mData = new JSONObject(intent.getStringExtra("stove_message"));
        } catch (Exception e) {
            // An empty object keeps mData non-null, so later opt calls and the early return in
            // onViewCreated still work.
            mData = new JSONObject();
            report(39002, "Invalid Params.");
            return;
        }
        mPayload = mData.optString("payload");
        // The order request body is the whole message as received.
        post(StoveURL.STOVE_SERVER_API_BILLING_MYCARD_ORDER, mData, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JSONObject context = response.optJSONObject("context");
                // A nonzero return_code is passed to report unchanged, with the server's message.
                if (response.optInt("return_code") != 0) {
                    report(response.optInt("return_code"), response.optString("return_message"));
                    return;
                } else if (context == null || TextUtils.isEmpty(context.optString("auth_code"))) {
                    report(31110, "Invalid order id.");
                    return;
                }
                mOrderId = context.optString("order_id");
                mAuthCode = context.optString("auth_code");
                // MYCARD_PAY_URL from the online config, else the MyCard host of the zone
                String payUrl = OnlineSetting.getConfig(OnlineSetting.MYCARD_PAY_URL);
                // With no configured URL, the encoded auth code is formatted into
                // MYCARD_WEB_BILLING_URL; otherwise authCode is appended, after "?" when the URL
                // has no query yet or "&" when it already contains "?".
                mWebView.loadUrl(TextUtils.isEmpty(payUrl) ? String.format(StoveURL.MYCARD_WEB_BILLING_URL, Uri.encode(mAuthCode))
                        : payUrl + (payUrl.contains("?") ? "&" : "?") + "authCode=" + Uri.encode(mAuthCode));
            }
        });
    }

    /**
     * Has a side effect: the first matching URL triggers checkPayResult, and each later match only
     * returns true.
     */
    private boolean isPayResult(String url) {
        // Matches by prefix, so the pay-result address with any query string counts.
        if (url == null || StoveURL.STOVE_SERVER_API_BILLING_RESULT_MYCARD == null
                || !url.startsWith(StoveURL.STOVE_SERVER_API_BILLING_RESULT_MYCARD)) {
            return false;
        }
        if (!mDone) {
            mDone = true;
            checkPayResult();
        }
        return true;
    }

    /** The MyCard page has ended: the server tells whether it was paid, then the order is confirmed. */
    private void checkPayResult() {
        // The result query posts to the same address whose prefix isPayResult matches.
        post(StoveURL.STOVE_SERVER_API_BILLING_RESULT_MYCARD, orderBody(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response.optInt("return_code") != 0) {
                    report(response.optInt("return_code"), response.optString("return_message"));
                    return;
                }
                // A positive r_member_no in the original message selects the gift confirm; a
                // missing one reads as -1 and selects the normal confirm.
                String url = mData.optLong("r_member_no", -1) > 0 ? StoveURL.STOVE_SERVER_API_BILLING_CONFIRM_MYCARD_ORDER_GIFT
                        : StoveURL.STOVE_SERVER_API_BILLING_CONFIRM_MYCARD_ORDER;
                post(url, orderBody(), new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        int code = response.optInt("return_code");
                        // A zero code is reported with the message "Success"; any other code uses
                        // the server's message.
                        report(code, code == 0 ? "Success" : response.optString("return_message"));
                    }
                });
            }
        });
    }

    /**
     * Builds the body shared by the result query and both confirm calls; numeric fields missing
     * from the message are sent as -1.
     */
    private JSONObject orderBody() {
        JSONObject body = new JSONObject();
        try {
            body.put("order_id", mOrderId);
            body.put("auth_code", mAuthCode);
            body.put("payload", mPayload);
            body.put("nickname_no", mData.optLong("nickname_no", -1));
            body.put("s_nickname_no", mData.optLong("s_nickname_no", -1));
            body.put("r_member_no", mData.optLong("r_member_no", -1));
            body.put("r_nickname_no", mData.optLong("r_nickname_no", -1));
        } catch (JSONException e) {
            // On a JSONException the body is returned with only the fields put so far.
            StoveLogger.e(TAG, "", e);
        }
        return body;
    }

    /**
     * Every request shares one error listener, so any Volley error reports 39001 and ends the
     * flow.
     */
    private void post(String url, JSONObject body, Response.Listener<JSONObject> listener) {
        JsonObjectRequest request = StoveUtils.newStoveRequest(getActivity(), Request.Method.POST, url, body, listener,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        report(39001, "Network Error");
                    }
                });
        request.setTag(TAG);
        if (mQueue == null) {
            mQueue = Volley.newRequestQueue(getActivity());
        }
        mQueue.add(request);
    }

    /** Back asks whether to cancel the payment; yes reports the cancel and closes. */
    public void onBackPressed() {
        // The negative button only dismisses the dialog; OK reports 31105, which closes the
        // fragment.
        new AlertDialog.Builder(getActivity())
                .setMessage(R.string.common_alert_notice_cancel_payment)
                .setNegativeButton(R.string.common_ui_button_cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        report(31105, "User canceled");
                    }
                }).show();
    }

    /**
     * Reports the outcome once and closes. With SHOW_MYCARD_ERROR_DIALOG_BY_STOVE "1" (as the other
     * config switches), a failure is shown in a dialog first.
     */
    private void report(int code, String message) {
        // Once the fragment is detached getActivity is null, so nothing is reported or finished.
        if (getActivity() == null || mReported) {
            return;
        }
        mReported = true;
        // Setting mDone here keeps a pay-result address that arrives later from starting a result
        // check.
        mDone = true;
        StoveToast.showDevToast(getActivity(), "Purchase", code, message);
        StoveNotifier.notifyPurchase(new PurchaseModel(mRequestId, code, message, mOrderId, mPayload));
        // Success (0) and user cancel (31105) never show the dialog; for other codes the config
        // switch "1" defers finish until the dialog's button is pressed.
        if (code != 0 && code != 31105 && "1".equals(OnlineSetting.getConfig(OnlineSetting.SHOW_MYCARD_ERROR_DIALOG_BY_STOVE))) {
            StoveUtils.showAlert(getActivity(), "", message, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
        } else {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        if (mQueue != null) {
            // Cancelling by tag keeps queued or in-flight responses from reaching their listeners
            // after the fragment is destroyed.
            mQueue.cancelAll(TAG);
        }
        super.onDestroy();
    }
}
