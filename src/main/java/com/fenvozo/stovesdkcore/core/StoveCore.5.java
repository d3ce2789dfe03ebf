package com.fenvozo.stovesdkcore.core;

import android.content.Context;
import android.content.Intent;
import com.fenvozo.stovesdkcore.StoveConfig;
import com.fenvozo.stovesdkcore.StoveLogBridge;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.data.StoveShare;
import com.fenvozo.stovesdkcore.iab.google.IabHelper;
import com.fenvozo.stovesdkcore.iab.google.IabResult;
import com.fenvozo.stovesdkcore.iab.google.Inventory;
import com.fenvozo.stovesdkcore.iab.google.Purchase;
import com.fenvozo.stovesdkcore.iab.google.SkuDetails;
import com.fenvozo.stovesdkcore.loader.CrossPromotionLoader;
import com.fenvozo.stovesdkcore.loader.ItemInfoLoader;
import com.fenvozo.stovesdkcore.loader.LoadManager;
import com.fenvozo.stovesdkcore.loader.LoadTask;
import com.fenvozo.stovesdkcore.loader.RestoreConfirmOrderLoader;
import com.fenvozo.stovesdkcore.loader.ValidCharacterLoader;
import com.fenvozo.stovesdkcore.models.CancelSubscribeModel;
import com.fenvozo.stovesdkcore.models.CrossPromotionResult;
import com.fenvozo.stovesdkcore.models.GetSubscribeModel;
import com.fenvozo.stovesdkcore.models.OrderRestoreInfoEntity;
import com.fenvozo.stovesdkcore.models.PurchaseModel;
import com.fenvozo.stovesdkcore.models.ValidCharacterModel;
import com.fenvozo.stovesdkcore.models.ValidCharacterResult;
import com.fenvozo.stovesdkcore.models.billing.ConfirmOrderResult;
import com.fenvozo.stovesdkcore.models.billing.ItemInfoResult;
import com.fenvozo.stovesdkcore.service.HeartbeatService;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveToast;
import com.fenvozo.stovesdkcore.utils.StoveUtils;
import java.util.ArrayList;
import org.json.JSONException;
import org.json.JSONObject;

public class StoveCore {

    /***********************************************************************************************
     * =============================================================================================
     * Restore
     * =============================================================================================
     **********************************************************************************************/
    private static void restoreGoogleStore(Context context, ArrayList<OrderRestoreInfoEntity> r) {
        final Context mContext = context;

        final ArrayList<OrderRestoreInfoEntity> restoreInfo = r;

        // With no billing key nothing is queried and every stored record stays in place.
        final String mInAppBillingKey = StoveShare.getInAppBillingKey(mContext);
        if (!StoveUtils.isNull(mInAppBillingKey)) {
            StoveLogger.d("StoveCore", "mInAppBillingKey != null");
            final IabHelper mHelper = new IabHelper(mContext, mInAppBillingKey);
            mHelper.enableDebugLogging(StoveConfig.STOVE_FLAG_SHOW_LOG);
            mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                public void onIabSetupFinished(IabResult result) {
                    StoveLogger.d("StoveCore", "IabHelper Setup finished.");

                    // If setup fails the helper is released and all records stay stored for a
                    // later run.
                    if (result.isFailure()) {
                        // Oh noes, there was a problem.
                        if (mHelper != null)
                            mHelper.dispose();
                        return;
                    }

                    StoveLogger.d("StoveCore", "IabHelper Setup successful");
                    // Hooray, IAB is fully set up!
                    mHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
                        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                            StoveLogger.d("StoveCore", "Query inventory finished.");

                            if (result.isFailure()) {
                                // handle error
                                if (mHelper != null)
                                    mHelper.dispose();
                                return;
                            }

                            // 로그인이 되었는지 아닌지도 체킹해야함.
                            if (Stove.getMemberNo() <= 0) {
                                if (mHelper != null)
                                    mHelper.dispose();
                                return;
                            }

                            long timeCurrent = System.currentTimeMillis();

                            for (int index = 0; index < restoreInfo.size(); index++) {
                                final OrderRestoreInfoEntity r_item = restoreInfo.get(index);

                                // A timestamp of -1 or below bypasses the age check, so such a
                                // record is restored on the first pass.
                                long timePurchase = r_item.getPurchaseTimestamp();

                                // 3분 지난것만 복원 하도록 한다.
                                if (timePurchase > -1) {
                                    // Worked number: 3 * 60 * 1000 = 180,000 ms, so a purchase
                                    // stamped 1,000,000 is skipped until the clock reads 1,180,000
                                    // or later. Skipped records stay stored and are looked at
                                    // again on the next restore run.
                                    if (timeCurrent < timePurchase + 3 * 60 * 1000) {
                                        continue;
                                    }
                                }

                                // A record is kept only when the inventory holds a purchase for
                                // its market item and that purchase carries the stored order ID as
                                // its developer payload. With no matching purchase or no payload
                                // the record is dropped without telling the caller. With a
                                // different payload it is dropped and the caller gets 31113.
                                if (inventory.getPurchase(r_item.getMarketItemId()) != null && inventory.getPurchase(r_item.getMarketItemId()).getDeveloperPayload() != null) {
                                    if (!inventory.getPurchase(r_item.getMarketItemId()).getDeveloperPayload().equals(r_item.getOrderId())) {
                                        StoveShare.removePurchaseRestoreInfo(mContext, r_item.getOrderId());
                                        StoveNotifier.notifyPurchase(new PurchaseModel(r_item.getRequestId(), 31113, "Payload verification fail. check hack.", r_item.getOrderId(), r_item.getPayload()));
                                        continue;
                                    }
                                } else {
                                    StoveShare.removePurchaseRestoreInfo(mContext, r_item.getOrderId());
                                    continue;
                                }

                                final Purchase mPurchase = inventory.getPurchase(r_item.getMarketItemId());
                                final SkuDetails mSkuDetail = inventory.getSkuDetails(r_item.getMarketItemId());
                                // The order is confirmed on the server with both the stored IDs
                                // and the store's own order ID and token. The record is removed
                                // only when the server answers 0, or answers non-zero with no
                                // context. After onLoadFail or any other non-zero answer it stays
                                // stored for a later restore.
                                RestoreConfirmOrderLoader mLoader = new RestoreConfirmOrderLoader(mContext,
                                        r_item.getOrderId(),
                                        inventory.getPurchase(r_item.getMarketItemId()).getOrderId(),
                                        inventory.getPurchase(r_item.getMarketItemId()).getToken(),
                                        r_item.getNickNameNo(),
                                        r_item.getReceiverMemberNo(),
                                        r_item.getSenderNickNameNo(),
                                        r_item.getReceiverNickNameNo(),
                                        r_item.getPayload(),
                                        new LoadTask.OnLoadListener<ConfirmOrderResult>() {
                                            @Override
                                            public void onLoadSuccess(ConfirmOrderResult result) {
                                                if (result != null) {
                                                    int returnCode = result.getReturn_code();
                                                    String returnMessage = result.getReturn_message();

                                                    if (returnCode == 0) {
                                                        // On success the record is removed by the order ID
                                                        // the server echoes back, not by the one in the
                                                        // stored record.
                                                        StoveShare.removePurchaseRestoreInfo(mContext, result.getContext().getOrderID());
                                                        StoveNotifier.notifyPurchase(new PurchaseModel(r_item.getRequestId(), returnCode, returnMessage, result.getContext().getOrderID(), result.getContext().getPayload()));

                                                        StoveCore.sendStoveLog(mContext, mSkuDetail, mPurchase, r_item);
                                                    } else {
                                                        // A non-zero answer that still has a context keeps
                                                        // the record, so the next restore run retries it.
                                                        if(result.getContext() == null) {
                                                            StoveShare.removePurchaseRestoreInfo(mContext, r_item.getOrderId());
                                                        }
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onLoadFail(int returnCode, String returnMessage) {
                                            }
                                        });
                                mLoader.execute();

                                // Consumption starts right after the confirm request is sent and
                                // does not wait for its answer. Any exception is caught and logged
                                // so the loop goes on with the next record.
                                try {
                                    if (inventory.hasPurchase(r_item.getMarketItemId())) {
                                        StoveLogger.d("StoveCore", "We have Item. Consuming it.");
                                        mHelper.consumeAsync(inventory.getPurchase(r_item.getMarketItemId()), new IabHelper.OnConsumeFinishedListener() {
                                            public void onConsumeFinished(Purchase purchase, IabResult result) {
                                                StoveLogger.d("StoveCore", "Consumption finished. Purchase: " + purchase + ", result: " + result);

                                                if (result.isSuccess()) {
                                                    StoveLogger.d("StoveCore", "Consumption successful. Provisioning.");
                                                }

                                                StoveLogger.d("StoveCore", "End consumption flow.");
                                            }
                                        });
                                    }
                                } catch (Exception e) {
                                    StoveLogger.e("StoveCore", "", e);
                                }

                            }


                        }
                    });
                }
            });
        }
    }

    public static void restorePurchase(Context context) {
        StoveLogger.d("StoveCore", "Stove Restore Billing Start");
        final Context mContext = context;

        final ArrayList<OrderRestoreInfoEntity> restoreInfo = StoveShare.getPurchaseRestoreInfoList(mContext);
        // An empty or absent record list ends the restore before the market type is read.
        if (restoreInfo == null || restoreInfo.size() == 0) {
            StoveLogger.d("StoveCore", "Restore Billing Info Null");
            return;
        }

        // The market type is dereferenced, so it must not be null here. T store and MyCard records
        // are not restored. Passing "all" drops every stored record for those markets, and every
        // other market type goes through the Google store path.
        if (Stove.getMarketType().equals("SKT_T_STORE")) {
            StoveShare.removePurchaseRestoreInfo(mContext, "all");

        } else if (Stove.getMarketType().equals("MYCARD_STORE")) {
            StoveShare.removePurchaseRestoreInfo(mContext, "all");

        } else {
            restoreGoogleStore(mContext, restoreInfo);
        }
    }

    /**
     * Same gate as restorePurchase. Only the Google branch differs, handing the records to the
     * history-based restore.
     */
    public static void restorePurchaseFromHistory(Context context) {
        final Context mContext = context;

        final ArrayList<OrderRestoreInfoEntity> restoreInfo = StoveShare.getPurchaseRestoreInfoList(mContext);
        if (restoreInfo == null || restoreInfo.size() == 0) {
            StoveLogger.d("StoveCore", "Restore Billing Info Null");
            return;
        }

        if (Stove.getMarketType().equals("SKT_T_STORE")) {
            StoveShare.removePurchaseRestoreInfo(mContext, "all");

        } else if (Stove.getMarketType().equals("MYCARD_STORE")) {
            StoveShare.removePurchaseRestoreInfo(mContext, "all");

        } else {
            restoreGoogleStoreByHistory(mContext, restoreInfo);
        }
    }

    /***********************************************************************************************
     * =============================================================================================
     * setCharacter
     * =============================================================================================
     **********************************************************************************************/
    private void setCharacter(Context context, String requestId, JSONObject data) {
        StoveLogger.d("StoveCore", "setCharacter()");
        final Context mContext = context;
        final JSONObject mData = data;
        final String mRequestId = requestId;

        if (!Stove.isInitialize()) {
            StoveToast.showDevToast(mContext, "SetCharacter", 39005, "No Initialized");
            StoveNotifier.notifySetCharacter(new ValidCharacterModel(mRequestId, 39005, "No Initialized"));
            return;
        }

        // Empty data returns with no notification, so the caller gets no callback for it.
        if (mData.length() <= 0) return;
        // With an expired token the access token is refreshed and the whole method runs again. The
        // init check and the data check are then repeated too.
        if (Stove.isValidAccessToken(mContext)) {
            try {
                // getLong throws JSONException when "character_no" is missing or not numeric, and
                // that ends up as 39002 "Invalid Params.".
                final long nickNameNo = mData.getLong("character_no");

                // Only negative numbers are rejected; zero goes on to the server check.
                if (nickNameNo < 0l) {
                    StoveToast.showDevToast(mContext, "SetCharacter", 39002, "39002nicknameNo is mismatch");
                    StoveNotifier.notifySetCharacter(new ValidCharacterModel(mRequestId, 39002, "39002nicknameNo is mismatch"));
                    return;
                }

                ValidCharacterLoader mLoader = new ValidCharacterLoader(mContext, nickNameNo, new LoadTask.OnLoadListener<ValidCharacterResult>() {
                    @Override
                    public void onLoadSuccess(ValidCharacterResult result) {
                        // A null result from a successful load is reported as a session error,
                        // 40000.
                        if (result == null) {
                            StoveToast.showDevToast(mContext, "SetCharacter", 40000, "Session Error. Check Platform Server.");
                            StoveNotifier.notifySetCharacter(new ValidCharacterModel(mRequestId, 40000, "Session Error. Check Platform Server."));
                            return;
                        }

                        if (result.getReturn_code() == 0) {
                            validChracter(mContext, nickNameNo, result.getCharacter_name(), result.getWorld_id(), result, mRequestId);
                            return;

                        } else if (result.getReturn_code() == 11236 || result.getReturn_code() == 90001) {
                            refreshAccessToken(mContext, new StoveCoreInterface.OnRefreshAccessTokenCallback() {
                                @Override
                                public void onComplete(int r, String m, String token) {
                                    if (r == 0 && !StoveUtils.isNull(token)) {
                                        setCharacter(mContext, mRequestId, mData);
                                    } else {
                                        StoveToast.showDevToast(mContext, "SetCharacter", 40000, "Session Error. Check Platform Server.");
                                        StoveNotifier.notifySetCharacter(new ValidCharacterModel(mRequestId, 40000, "Session Error. Check Platform Server."));
                                    }
                                }
                            });
                        } else {
                            // Any other non-zero server code goes back to the caller unchanged.
                            StoveToast.showDevToast(mContext, "SetCharacter", result.getReturn_code(), result.getReturn_message());
                            StoveNotifier.notifySetCharacter(new ValidCharacterModel(mRequestId, result.getReturn_code(), result.getReturn_message()));
                        }
                    }

                    @Override
                    public void onLoadFail(int returnCode, String returnMessage) {
                        StoveToast.showDevToast(mContext, "SetCharacter", returnCode, returnMessage);
                        StoveNotifier.notifySetCharacter(new ValidCharacterModel(mRequestId, returnCode, returnMessage));
                    }
                });
                LoadManager.startLoad(mLoader);

            } catch (JSONException e) {
                StoveLogger.e("StoveCore", e.toString());
                StoveToast.showDevToast(mContext, "SetCharacter", 39002, "Invalid Params.");
                StoveNotifier.notifySetCharacter(new ValidCharacterModel(mRequestId, 39002, "Invalid Params."));
            }

        } else {
            refreshAccessToken(mContext, new StoveCoreInterface.OnRefreshAccessTokenCallback() {
                @Override
                public void onComplete(int r, String m, String token) {
                    if (r == 0 && !StoveUtils.isNull(token)) {
                        setCharacter(mContext, mRequestId, mData);
                    } else {
                        StoveToast.showDevToast(mContext, "SetCharacter", 40000, "Session Error. Check Platform Server.");
                        StoveNotifier.notifySetCharacter(new ValidCharacterModel(mRequestId, 40000, "Session Error. Check Platform Server."));
                    }
                }
            });
            return;
        }
    }

    /**
     * Runs only after the server accepted the character. Login state, nickname and world are set
     * before the purchase restore and before the caller is notified, so both already see the
     * chosen character.
     */
    public void validChracter(Context context, long nickNameNo, String nickName, String worldID, final ValidCharacterResult result, final String requestId) {
        final Context mContext = context;

        /* SetCharacter 성공시 */
        Stove.setLogin(true);
        Stove.getAccountInfo().setNicknameNo(nickNameNo);
        Stove.getAccountInfo().setAccount_nickname(nickName);
        Stove.setWorld_id(worldID);

        // 자동로그인 활성화
        StoveShare.setSmsAutoLoginFlag(mContext, true);

        // 유저 활동 모니터 시작.
        Intent userActionMonitor = new Intent(mContext, HeartbeatService.class);
        // Starts the heartbeat service each time a character is set.
        mContext.startService(userActionMonitor);

        // 구매 복원.
        restorePurchase(mContext);

        StoveToast.showDevToast(mContext, "SetCharacter", result.getReturn_code(), result.getReturn_message());
        StoveNotifier.notifySetCharacter(new ValidCharacterModel(requestId, result.getReturn_code(), result.getReturn_message(), result.getCharacter_no(), result.getCharacter_name()));

        // The "set_character" action is logged only after the caller has been notified.
        StoveLogBridge mLog = StoveLogBridge.getInstance(mContext);
        mLog.sendCustomAction("set_character", null, null, null, "stove_mobile_sdk", -1);

        if (Stove.getMarketType().equalsIgnoreCase("SKT_T_STORE")) {
        }

        LoadManager.startLoad(new CrossPromotionLoader(mContext, new LoadTask.OnLoadListener<CrossPromotionResult>() {
            @Override
            public void onLoadSuccess(CrossPromotionResult result) {
                if (result != null) {
                    int return_code = result.getReturn_code();

                    if (return_code == 0) {
                        // The cross-promotion result is stored only on return code 0. A failure or
                        // null result leaves any earlier stored value as it was.
                        StoveShare.setCrossPromotionResult(mContext, result.toString());
                    }
                }
            }

            @Override
            public void onLoadFail(int returnCode, String returnMessage) {

            }
        }));
    }

    /***********************************************************************************************
     * =============================================================================================
     * Subscribtion
     * =============================================================================================
     **********************************************************************************************/
    private void historySubscribe(Context context, String requestId, JSONObject data) {
        final Context mContext = context;

        final JSONObject mData = data;
        final String mRequestId = requestId;

        // Checks run in a fixed order: initialized (39005), then logged in (39006), then non-empty
        // params (39002). Only the first failing one is reported.
        if (!Stove.isInitialize()) {
            StoveToast.showDevToast(mContext, "Get Subscribe", 39005, "No Initialized");
            StoveNotifier.notifyGetSubscribe(new GetSubscribeModel(mRequestId, 39005, "No Initialized"));
            return;
        }

        if (!Stove.isLogin()) {
            StoveToast.showDevToast(mContext, "Get Subscribe", 39006, "No Login State.");
            StoveNotifier.notifyGetSubscribe(new GetSubscribeModel(mRequestId, 39006, "No Login State."));
            return;
        }


        if (mData.length() <= 0) {
            StoveToast.showDevToast(mContext, "Get Subscribe", 39002, "Invalid Params.");
            StoveNotifier.notifyGetSubscribe(new GetSubscribeModel(mRequestId, 39002, "Invalid Params."));
            return;
        }

        if (Stove.isValidAccessToken(mContext)) {

            // optString returns an empty string when "item_id" is absent, so the request is still
            // sent.
            String itemID = mData.optString("item_id");

            // 서버로 요청.
            ItemInfoLoader mLoader = new ItemInfoLoader(mContext, itemID, new LoadTask.OnLoadListener<ItemInfoResult>() {
                @Override
                public void onLoadSuccess(ItemInfoResult result) {
                    if (result != null) {
                        int return_code = result.getReturn_code();

                        if (return_code == 0) {
                            result.getContext().getMarketItemID();
                        }

                    }
                }

                @Override
                public void onLoadFail(int returnCode, String returnMessage) {
                    StoveToast.showDevToast(mContext, "Cancel Subscription", -1, "Fail");
                    StoveNotifier.notifyGetSubscribe(new GetSubscribeModel(mRequestId, -1, "Fail"));
                }
            });
            LoadManager.startLoad(mLoader);


        } else {
            refreshAccessToken(mContext, new StoveCoreInterface.OnRefreshAccessTokenCallback() {
                @Override
                public void onComplete(int r, String m, String token) {
                    if (r == 0 && !StoveUtils.isNull(token)) {
                        cancelSubscribe(mContext, mRequestId, mData);
                    } else {
                        StoveToast.showDevToast(mContext, "cancelSubscribe", 40000, "Session Error. Check Platform Server.");
                        StoveNotifier.notifyGetSubscribe(new GetSubscribeModel(mRequestId, 40000, "check platform server."));
                    }
                }
            });
        }
    }


    private void cancelSubscribe(Context context, String requestId, JSONObject data) {
        final Context mContext = context;

        final JSONObject mData = data;
        final String mRequestId = requestId;

        // Same gate order as the other entry points: 39005, then 39006, then 39002.
        if (!Stove.isInitialize()) {
            StoveToast.showDevToast(mContext, "Cancel Subscribe", 39005, "No Initialized");
            StoveNotifier.notifyCancelSubscribe(new CancelSubscribeModel(mRequestId, 39005, "No Initialized"));
            return;
        }

        if (!Stove.isLogin()) {
            StoveToast.showDevToast(mContext, "Cancel Subscribe", 39006, "No Login State.");
            StoveNotifier.notifyCancelSubscribe(new CancelSubscribeModel(mRequestId, 39006, "No Login State."));
            return;
        }


        if (mData.length() <= 0) {
            StoveToast.showDevToast(mContext, "Cancel Subscribe", 39002, "Invalid Params.");
            StoveNotifier.notifyCancelSubscribe(new CancelSubscribeModel(mRequestId, 39002, "Invalid Params."));
            return;
        }

        if (Stove.isValidAccessToken(mContext)) {

            mData.optString("item_id");

        } else {
            refreshAccessToken(mContext, new StoveCoreInterface.OnRefreshAccessTokenCallback() {
                @Override
                public void onComplete(int r, String m, String token) {
                    if (r == 0 && !StoveUtils.isNull(token)) {
                        cancelSubscribe(mContext, mRequestId, mData);
                    } else {
                        StoveToast.showDevToast(mContext, "cancelSubscribe", 40000, "Session Error. Check Platform Server.");
                        StoveNotifier.notifyCancelSubscribe(new CancelSubscribeModel(mRequestId, 40000, "check platform server."));
                    }
                }
            });
        }
    }


    /***********************************************************************************************
     * =============================================================================================
     * Purchase
     * =============================================================================================
     **********************************************************************************************/
    private void purchase(Context context, String requestId, JSONObject data) {
        StoveLogger.d("StoveCore", "purchase()");
        final Context mContext = context;

        final JSONObject mData = data;
        final String mRequestId = requestId;

        // Every failure notification echoes the caller's "payload", which is an empty string when
        // absent, so the caller can match the reply to its request.
        if (!Stove.isInitialize()) {
            StoveToast.showDevToast(mContext, "Purchase", 39005, "No Initialized");
            StoveNotifier.notifyPurchase(new PurchaseModel(mRequestId, 39005, "No Initialized", mData.optString("payload")));
            return;
        }

        if (!Stove.isLogin()) {
            StoveToast.showDevToast(mContext, "Purchase", 39006, "No Login State.");
            StoveNotifier.notifyPurchase(new PurchaseModel(mRequestId, 39006, "No Login State.", mData.optString("payload")));
            return;
        }

        if (mData.length() <= 0) {
            StoveToast.showDevToast(mContext, "Purchase", 39002, "Invalid Params.");
            StoveNotifier.notifyPurchase(new PurchaseModel(mRequestId, 39002, "Invalid Params.", mData.optString("payload")));
            return;
        }

        if (Stove.isValidAccessToken(mContext)) {
            // The purchase itself runs in the Stove UI. The request data is passed as a JSON
            // string together with the request ID.
            displayStoveUI(mContext, mRequestId, "com.fenvozo.action.PURCHASE", mData.toString());

        } else {
            // After a successful refresh the whole purchase call runs again, including the init
            // and login checks. A failed refresh or an empty token reports 40000 with the payload.
            refreshAccessToken(mContext, new StoveCoreInterface.OnRefreshAccessTokenCallback() {
                @Override
                public void onComplete(int r, String m, String token) {
                    if (r == 0 && !StoveUtils.isNull(token)) {
                        purchase(mContext, mRequestId, mData);
                    } else {
                        StoveToast.showDevToast(mContext, "purchase", 40000, "Session Error. Check Platform Server.");
                        StoveNotifier.notifyPurchase(new PurchaseModel(mRequestId, 40000, "check platform server.", mData.optString("payload")));
                    }
                }
            });
            return;
        }
    }
}
