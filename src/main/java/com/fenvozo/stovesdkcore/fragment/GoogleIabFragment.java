/*
 * Drives one purchase through a chain of asynchronous steps: each callback either stores the next
 * piece of state and calls the next step, or calls fail. The fields fill in order: the message
 * values when the view is created, mMarketItemId after the item lookup, mOrderId after the order
 * request, and mHelper once the store setup starts. Every path ends in report, which clears the
 * progress bar, shows the dev toast, sends one Purchase notification and calls finish.
 * onActivityResult routes the store's result to mHelper, and onDestroy disposes the helper and
 * cancels tagged network requests.
 */
package com.fenvozo.stovesdkcore.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.fenvozo.stovesdkcore.StoveConfig;
import com.fenvozo.stovesdkcore.StoveURL;
import com.fenvozo.stovesdkcore.core.StoveNotifier;
import com.fenvozo.stovesdkcore.data.StoveShare;
import com.fenvozo.stovesdkcore.iab.google.IabHelper;
import com.fenvozo.stovesdkcore.iab.google.IabResult;
import com.fenvozo.stovesdkcore.iab.google.Purchase;
import com.fenvozo.stovesdkcore.loader.ItemInfoLoader;
import com.fenvozo.stovesdkcore.loader.LoadManager;
import com.fenvozo.stovesdkcore.loader.LoadTask;
import com.fenvozo.stovesdkcore.loader.RestoreConfirmOrderLoader;
import com.fenvozo.stovesdkcore.models.OrderRestoreInfoEntity;
import com.fenvozo.stovesdkcore.models.PurchaseModel;
import com.fenvozo.stovesdkcore.models.billing.ConfirmOrderResult;
import com.fenvozo.stovesdkcore.models.billing.ItemInfoResult;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveProgress;
import com.fenvozo.stovesdkcore.utils.StoveToast;
import com.fenvozo.stovesdkcore.utils.StoveUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Google Play purchase (StoveUI 9) for the item in the "stove_message" JSON: the item's market id
 * is looked up, an order is opened on the server, the store buys it with the order id as developer
 * payload, and the server confirms the order before the item is consumed. The purchase is kept for
 * restore until the server has confirmed it. Every outcome is reported once and closes the screen.
 */
public class GoogleIabFragment extends StoveCoreFragment {
    private static final String TAG = "GoogleIabFragment";
    /**
     * Passed to launchPurchaseFlow as the request code of the store screen.
     */
    private static final int REQUEST_PURCHASE = 10001;

    /**
     * Created only in launchPurchase, after an order id exists; it is null before then, which
     * onActivityResult and onDestroy check.
     */
    private IabHelper mHelper;
    /**
     * Created in requestOrder; onDestroy cancels the requests in it tagged with TAG.
     */
    private RequestQueue mQueue;
    private String mRequestId;
    /**
     * mOrderId stays null until the order request succeeds, so a failure before that reports a
     * PurchaseModel without an order id.
     */
    private String mItemId, mPayload, mMarketItemId, mOrderId;
    /**
     * -1 when the message leaves a number out; sent unchanged to the order request, the restore
     * info and the confirm request.
     */
    private long mNicknameNo, mSenderNicknameNo, mReceiverMemberNo, mReceiverNicknameNo;
    /**
     * Keeps a second onViewCreated on the same fragment instance from starting another purchase.
     */
    private boolean mStarted = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // An empty view, since this fragment only drives the purchase flow.
        return new FrameLayout(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mStarted) {
            return;
        }
        mStarted = true;
        Intent intent = getActivity().getIntent();
        // Echoed in every PurchaseModel this screen reports.
        mRequestId = intent.getStringExtra("stove_requestid");
        JSONObject data;
        try {
            // Any exception here, including one from a missing extra, ends with 39002 before any
            // network call.
            data = new JSONObject(intent.getStringExtra("stove_message"));
        } catch (Exception e) {
            fail(39002, "Invalid Params.");
            return;
        }
        // optString gives "" for an absent key, so item id and payload are never null from here
        // on.
        mItemId = data.optString("item_id");
        mPayload = data.optString("payload");
        mNicknameNo = data.optLong("nickname_no", -1);
        mSenderNicknameNo = data.optLong("s_nickname_no", -1);
        mReceiverMemberNo = data.optLong("r_member_no", -1);
        mReceiverNicknameNo = data.optLong("r_nickname_no", -1);

        // Checked first, so a missing billing key fails with 31109 without sending any request.
        if (StoveUtils.isNull(StoveShare.getInAppBillingKey(getActivity()))) {
            fail(31109, "Invalid InAppBilling Key");
            return;
        }
        // The progress bar stays up through the lookup and the order request; launchPurchase
        // removes it once the store is ready, and report removes it on every outcome.
        StoveProgress.createProgressBar(getActivity(), false);
        LoadManager.startLoad(new ItemInfoLoader(getActivity(), mItemId, new LoadTask.OnLoadListener<ItemInfoResult>() {
            @Override
            public void onLoadSuccess(ItemInfoResult result) {
                // A null result counts as a network error (39001); a server error passes its own
                // code and message through, e.g. code 1234 reaches the game as 1234.
                if (result == null || result.getReturn_code() != 0) {
                    fail(result == null ? 39001 : result.getReturn_code(), result == null ? "Network Error" : result.getReturn_message());
                } else if (result.getContext() == null || StoveUtils.isNull(result.getContext().getMarketItemID())) {
                    // An item the server knows but that has no market item id cannot be bought, so
                    // the flow stops with 31111.
                    fail(31111, "Not exist market item id.");
                } else {
                    mMarketItemId = result.getContext().getMarketItemID();
                    requestOrder();
                }
            }

            @Override
            public void onLoadFail(int returnCode, String returnMessage) {
                // The loader's own code and message are replaced, so the game always sees 39001
                // here.
                fail(39001, "Network Error");
            }
        }));
    }

    private void requestOrder() {
        // The number fields are always sent, as -1 when absent; mMarketItemId was already checked
        // in the lookup.
        JSONObject body = new JSONObject();
        try {
            body.put("item_id", mItemId);
            body.put("market_item_id", mMarketItemId);
            body.put("payload", mPayload);
            body.put("nickname_no", mNicknameNo);
            body.put("s_nickname_no", mSenderNicknameNo);
            body.put("r_member_no", mReceiverMemberNo);
            body.put("r_nickname_no", mReceiverNicknameNo);
        } catch (JSONException e) {
            StoveLogger.e(TAG, "", e);
        }
        JsonObjectRequest request = StoveUtils.newStoveRequest(getActivity(), Request.Method.POST,
                StoveURL.STOVE_SERVER_API_BILLING_ORDER, body, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        JSONObject context = response.optJSONObject("context");
                        // return_code is checked first, so an order id that comes back with an
                        // error is ignored.
                        if (response.optInt("return_code") != 0) {
                            fail(response.optInt("return_code"), response.optString("return_message"));
                        } else if (context == null || StoveUtils.isNull(context.optString("order_id", null))) {
                            fail(31110, "Invalid order id.");
                        } else {
                            mOrderId = context.optString("order_id");
                            launchPurchase();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Any Volley failure, including an HTTP error status, is reported as
                        // 39001.
                        fail(39001, "Network Error");
                    }
                });
        // The tag lets onDestroy cancel this request if the screen closes before the response
        // arrives.
        request.setTag(TAG);
        mQueue = Volley.newRequestQueue(getActivity());
        mQueue.add(request);
    }

    private void launchPurchase() {
        // Built from the same stored billing key that onViewCreated checked.
        mHelper = new IabHelper(getActivity(), StoveShare.getInAppBillingKey(getActivity()));
        mHelper.enableDebugLogging(StoveConfig.STOVE_FLAG_SHOW_LOG);
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                // Setup finishes asynchronously and the fragment may be detached by then; in that
                // case nothing is reported.
                if (getActivity() == null) {
                    return;
                }
                if (result.isFailure()) {
                    // A setup failure reports 20000, with the helper's message appended.
                    fail(20000, "Start billing error : " + result.getMessage());
                    return;
                }
                // The progress bar is removed before the store UI opens; mOrderId goes along as
                // developer payload so the returned purchase can be matched to this order.
                StoveProgress.destroyProgressBar();
                mHelper.launchPurchaseFlow(getActivity(), mMarketItemId, REQUEST_PURCHASE, purchaseListener, mOrderId);
            }
        });
    }

    private final IabHelper.OnIabPurchaseFinishedListener purchaseListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            // Store failures map to SDK codes: a user cancel is 31105, a verification failure
            // 31103, and any other failure 31108 with the helper's message.
            if (result.isFailure()) {
                if (result.getResponse() == IabHelper.RESPONSE_USER_CANCELED) {
                    fail(31105, "User canceled");
                } else if (result.getResponse() == IabHelper.RESPONSE_VERIFICATION_FAILED) {
                    fail(31103, result.getMessage());
                } else {
                    fail(31108, result.getMessage());
                }
            } else if (purchase == null || !mOrderId.equals(purchase.getDeveloperPayload())) {
                // A purchase whose developer payload is not this order id is neither saved for
                // restore nor confirmed, and ends with 31113.
                fail(31113, "Payload verification fail. check hack.");
            } else {
                // Saved before confirmOrder, so the entry is still there if the confirm request
                // fails or the app stops midway; the item type is recorded as "CASH_ITEM".
                StoveShare.addPurchaseRestoreInfo(getActivity(), new OrderRestoreInfoEntity(mRequestId, mOrderId, mPayload, mItemId,
                        mMarketItemId, "CASH_ITEM", mNicknameNo, mReceiverMemberNo, mSenderNicknameNo, mReceiverNicknameNo));
                confirmOrder(purchase);
            }
        }
    };

    /** The server checks the purchase; only a confirmed order is consumed and dropped from restore. */
    private void confirmOrder(final Purchase purchase) {
        // Shown again because launchPurchase removed it before the store UI opened.
        StoveProgress.createProgressBar(getActivity(), false);
        // Sends this SDK's order id together with the store's order id and purchase token, plus
        // the same member and nickname numbers as the order request.
        LoadManager.startLoad(new RestoreConfirmOrderLoader(getActivity(), mOrderId, purchase.getOrderId(), purchase.getToken(),
                mNicknameNo, mReceiverMemberNo, mSenderNicknameNo, mReceiverNicknameNo, mPayload,
                new LoadTask.OnLoadListener<ConfirmOrderResult>() {
                    @Override
                    public void onLoadSuccess(ConfirmOrderResult result) {
                        if (result == null) {
                            fail(39001, "Network Error");
                        } else if (result.getReturn_code() != 0) {
                            fail(result.getReturn_code(), result.getReturn_message());
                        } else {
                            // The restore entry is dropped only after the server confirms; on
                            // every failure path it is kept.
                            StoveShare.removePurchaseRestoreInfo(getActivity(), mOrderId);
                            // The consume runs asynchronously and its result is only logged;
                            // success is reported right away without waiting for it.
                            mHelper.consumeAsync(purchase, new IabHelper.OnConsumeFinishedListener() {
                                @Override
                                public void onConsumeFinished(Purchase p, IabResult r) {
                                    StoveLogger.d(TAG, "consume : " + r);
                                }
                            });
                            report(0, "Success");
                        }
                    }

                    @Override
                    public void onLoadFail(int returnCode, String returnMessage) {
                        fail(39001, "Network Error");
                    }
                }));
    }

    /**
     * Every failure path goes through here; it logs, then reports the same way as success, only
     * with the failure code.
     */
    private void fail(int code, String message) {
        StoveLogger.e(TAG, "purchase fail " + code + " : " + message);
        report(code, message);
    }

    /**
     * The single exit for every outcome; the Purchase model carries the order id and payload as
     * far as they were set.
     */
    private void report(int code, String message) {
        StoveProgress.destroyProgressBar();
        StoveToast.showDevToast(getActivity(), "Purchase", code, message);
        StoveNotifier.notifyPurchase(new PurchaseModel(mRequestId, code, message, mOrderId, mPayload));
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result is offered to the helper first; any result it does not handle, or one that
        // arrives before the helper exists, goes to the superclass.
        if (mHelper == null || !mHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        // Disposing the helper and cancelling the tagged requests keeps callbacks from the billing
        // setup and the order request from running after the fragment is gone.
        if (mHelper != null) {
            mHelper.dispose();
        }
        if (mQueue != null) {
            mQueue.cancelAll(TAG);
        }
        super.onDestroy();
    }
}
