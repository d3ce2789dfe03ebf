package com.fenvozo.stovesdkcore.core;

import android.content.Context;
import android.text.TextUtils;
import com.google.gson.JsonObject;
import com.fenvozo.stovesdkcore.StoveConfig;
import com.fenvozo.stovesdkcore.StoveLogBridge;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.data.StoveOnlineAccessTokenSharedPreferences;
import com.fenvozo.stovesdkcore.data.StoveShare;
import com.fenvozo.stovesdkcore.iab.google.IabHelper;
import com.fenvozo.stovesdkcore.iab.google.IabResult;
import com.fenvozo.stovesdkcore.iab.google.Inventory;
import com.fenvozo.stovesdkcore.iab.google.Purchase;
import com.fenvozo.stovesdkcore.iab.google.SkuDetails;
import com.fenvozo.stovesdkcore.loader.IssueOnlineAccessTokenLoader;
import com.fenvozo.stovesdkcore.loader.LoadManager;
import com.fenvozo.stovesdkcore.loader.LoadTask;
import com.fenvozo.stovesdkcore.loader.RequestFriendListLoader;
import com.fenvozo.stovesdkcore.loader.RestoreConfirmOrderLoader;
import com.fenvozo.stovesdkcore.models.BaseResult;
import com.fenvozo.stovesdkcore.models.GameFriendListEntity;
import com.fenvozo.stovesdkcore.models.GetMarketGameListResult;
import com.fenvozo.stovesdkcore.models.ItemInfoModel;
import com.fenvozo.stovesdkcore.models.OnlineAccessTokenResponse;
import com.fenvozo.stovesdkcore.models.OrderRestoreInfoEntity;
import com.fenvozo.stovesdkcore.models.PurchaseForm;
import com.fenvozo.stovesdkcore.models.PurchaseModel;
import com.fenvozo.stovesdkcore.models.billing.ConfirmOrderResult;
import com.fenvozo.stovesdkcore.utils.StoveGson;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveToast;
import com.fenvozo.stovesdkcore.utils.StoveUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

public class StoveCore {

    /**
     * Runs three checks in order before any network call: initialized, member number not negative,
     * and a nickname number set. Each failure sends a result with its own code and message. A
     * friend list is then requested only after an online access token has been issued.
     */
    private static void stoveGameFriendList(final Context context, final String requestId, final JSONObject params) {
        if (!Stove.isInitialize()) {
            StoveToast.showDevToast(context, "stoveGameFriendList", 39005, "No Initialized");
            BaseResult result = new BaseResult(201, requestId, 39005, "No Initialized");
            StoveNotifier.notifyBaseModel(result);
            return;
        }

        long memberNo = Stove.getMemberNo();
        if (memberNo < 0) {
            StoveToast.showDevToast(context, "stoveGameFriendList", 39006, "No Logged in");
            BaseResult result = new BaseResult(201, requestId, 39006, "No Logged in");
            StoveNotifier.notifyBaseModel(result);
            return;
        }

        long nicknameNo = Stove.getAccountInfo().getNicknameNo();
        if (nicknameNo == 0) {
            StoveToast.showDevToast(context, "stoveGameFriendList", 39006, "No SetCharcter");
            BaseResult result = new BaseResult(201, requestId, 39006, "No SetCharcter");
            StoveNotifier.notifyBaseModel(result);
            return;
        }

        IssueOnlineAccessTokenLoader issueOnlineAccessTokenLoader = new IssueOnlineAccessTokenLoader(context, new LoadTask.OnLoadListener<OnlineAccessTokenResponse>() {
            @Override
            public void onLoadSuccess(OnlineAccessTokenResponse result) {
                if (result.getReturn_code() == 0) {
                    // The token is read back from shared preferences, not taken from the issue
                    // response.
                    String onlineAccessToken = StoveOnlineAccessTokenSharedPreferences.getOnlineAccessToken(context);
                    RequestFriendListLoader requestFriendListLoader = new RequestFriendListLoader(context, params, onlineAccessToken, new LoadTask.OnLoadListener<GameFriendListEntity>() {
                        @Override
                        public void onLoadSuccess(GameFriendListEntity result) {
                            // A null body is reported the same way as a failed load: the "Network
                            // Error" result for this request id.
                            if (result != null) {
                                // The response is rebuilt so that the caller's request id and type
                                // are attached before it is serialized.
                                GameFriendListEntity respone = new GameFriendListEntity(result.getResult(), result.getMessage());
                                respone.setRequest_id(requestId);
                                respone.setOb_type(201);
                                respone.setValue(result.getValue());
                                respone.setPagination(result.getPagination());
                                String resultString = StoveGson.gson.toJson(respone);
                                StoveNotifier.notifyResult(resultString);
                            } else {
                                BaseResult baseResult = new BaseResult(201, requestId, 39001, "Network Error");
                                String resultString = StoveGson.gson.toJson(baseResult);
                                StoveNotifier.notifyResult(resultString);
                            }
                        }

                        @Override
                        public void onLoadFail(int returnCode, String returnMessage) {
                            StoveLogger.e("StoveCore", "returnCode : " + returnCode + " returnMessage : " + returnMessage);
                            BaseResult baseResult = new BaseResult(201, requestId, 39001, "Network Error");
                            String resultString = StoveGson.gson.toJson(baseResult);
                            StoveNotifier.notifyResult(resultString);
                        }
                    });
                    LoadManager.startLoad(requestFriendListLoader);
                } else {
                    // A non-zero token issue code is passed through as it is, instead of being
                    // reported as "Network Error".
                    BaseResult baseResult = new BaseResult(201, requestId, result.getReturn_code(), result.getReturn_message());
                    String resultString = StoveGson.gson.toJson(baseResult);
                    StoveNotifier.notifyResult(resultString);
                }
            }

            @Override
            public void onLoadFail(int returnCode, String returnMessage) {
                BaseResult baseResult = new BaseResult(201, requestId, 39001, "Network Error");
                String resultString = StoveGson.gson.toJson(baseResult);
                StoveNotifier.notifyResult(resultString);
            }
        });
        LoadManager.startLoad(issueOnlineAccessTokenLoader);
    }

    /**
     * StoveLog 전송
     */
    private static void sendStoveLog(Context mContext, SkuDetails iabSkuDetails, Purchase purchase, OrderRestoreInfoEntity restoreInfoEntity) {
        if (mContext == null || iabSkuDetails == null || purchase == null || restoreInfoEntity == null) {
            return;
        }

        long electorMember_no = -1;
        long electorNickNameNo = -1;

        PurchaseForm purchaseType = PurchaseForm.Self;
        if (restoreInfoEntity.getReceiverMemberNo() > 0) {
            if (restoreInfoEntity.getReceiverMemberNo() == Stove.getAccountInfo().getMember_no()) {
                StoveLogger.i("StoveCore", "Purchase Self");
                purchaseType = PurchaseForm.Self;
            } else {
                StoveLogger.i("StoveCore", "Purchase Gift");
                purchaseType = PurchaseForm.Gift;
                electorMember_no = restoreInfoEntity.getReceiverMemberNo();
                electorNickNameNo = restoreInfoEntity.getReceiverNickNameNo();
            }
        } else if (restoreInfoEntity.getReceiverNickNameNo() > 0) {
            if (restoreInfoEntity.getReceiverNickNameNo() == Stove.getAccountInfo().getNicknameNo()) {
                StoveLogger.i("StoveCore", "Purchase SelfNick");
                purchaseType = PurchaseForm.Self;
            } else {
                StoveLogger.i("StoveCore", "Purchase GiftNick");
                purchaseType = PurchaseForm.GiftNick;
                electorMember_no = restoreInfoEntity.getReceiverMemberNo();
                electorNickNameNo = restoreInfoEntity.getReceiverNickNameNo();
            }
        } else {
            StoveLogger.i("StoveCore", "Purchase Self");
            purchaseType = PurchaseForm.Self;
        }

        JsonObject data = new JsonObject();
        // Both Gift and GiftNick are reported as "gift". Only Self is reported as "buy".
        data.addProperty("purchase_type", (purchaseType.ordinal() == PurchaseForm.Self.ordinal()) ? "buy" : "gift");
        data.addProperty("item_id", restoreInfoEntity.getItemId());
        data.addProperty("item_name", iabSkuDetails.getTitle());
        data.addProperty("cash_type", restoreInfoEntity.getMarketItemType());
        // Sent as the micros amount in string form, matching the price stored on item info.
        data.addProperty("price", "" + iabSkuDetails.getPriceAmountMicros());
        data.addProperty("currency", iabSkuDetails.getPriceCurrencyCode());

        // The purchase's own JSON is the base of "extra", so its fields travel with the added
        // market, order and payload fields.
        JsonObject googleData = StoveGson.gson.fromJson(purchase.getOriginalJson(), JsonObject.class);

        googleData.addProperty("market", "google");
        googleData.addProperty("order_id", restoreInfoEntity.getOrderId());
        googleData.addProperty("payload", restoreInfoEntity.getPayload());

        if (purchaseType.ordinal() == PurchaseForm.Gift.ordinal() || purchaseType.ordinal() == PurchaseForm.GiftNick.ordinal()) {
            googleData.addProperty("r_member_no", electorMember_no);
            googleData.addProperty("r_nickname_no", electorNickNameNo);
        } else {
            // For a self purchase the receiver fields are always -1, even when the restore info
            // has a receiver that matches the current account.
            googleData.addProperty("r_member_no", -1);
            googleData.addProperty("r_nickname_no", -1);

        }

        data.add("extra", googleData);

        StoveLogBridge stoveLogBridge = StoveLogBridge.getInstance(mContext);
        stoveLogBridge.sendFixedAction(StoveLogBridge.ActionType.ACTION_PURCHASE, StoveGson.gson.toJson(data), null, -1);
    }

    /**
     * Only account type 0 may link. Each check that fails sends a result with its code and message
     * and stops there.
     */
    private void linkAccount(final Context context, final String requestId, final JSONObject params) {
        if (!Stove.isInitialize()) {
            StoveToast.showDevToast(context, "linkAccount", 39005, "No Initialized");
            BaseResult result = new BaseResult(36, requestId, 39005, "No Initialized");
            StoveNotifier.notifyBaseModel(result);
            return;
        }

        if (Stove.isLogin() == false) {
            StoveToast.showDevToast(context, "linkAccount", 39006, "No Logged in");
            BaseResult accountResult = new BaseResult(36, requestId, 39006, "No Logged in");
            StoveNotifier.notifyBaseModel(accountResult);
            return;
        }

        if (Stove.getAccountType() != 0) {
            StoveToast.showDevToast(context, "linkAccount", 39025, "Unsupported Account type");
            BaseResult accountResult = new BaseResult(36, requestId, 39025, "Unsupported Account type");
            StoveNotifier.notifyBaseModel(accountResult);
            return;
        }

        int linkAccountType = -1;
        if (params == null || params.has("link_account_type") == false) {
            StoveToast.showDevToast(context, "linkAccount", 39002, "Invalid Param");
            BaseResult accountResult = new BaseResult(36, requestId, 39002, "Invalid Param");
            StoveNotifier.notifyBaseModel(accountResult);
            return;
        }

        try {
            if (params.has("link_account_type")) {
                // optInt returns 0 for a value that is not numeric, so such a value takes the type
                // 0 path.
                linkAccountType = params.optInt("link_account_type");
            }

            if (linkAccountType == 1) {
                JSONObject displayUiJsonObj = new JSONObject();
                displayUiJsonObj.put("ui_num", 20);
                displayUiJsonObj.put("stove_transfer", true);
                displayStoveUI(context, requestId, "com.fenvozo.action.LAUNCHUI", displayUiJsonObj.toString());
            } else if (linkAccountType == 0) {
                JSONObject displayUiJsonObj = new JSONObject();
                displayUiJsonObj.put("ui_num", 19);
                displayUiJsonObj.put("stove_transfer", true);
                displayStoveUI(context, requestId, "com.fenvozo.action.LAUNCHUI", displayUiJsonObj.toString());
            } else if (linkAccountType == 2) {
                JSONObject displayUiJsonObj = new JSONObject();
                displayUiJsonObj.put("ui_num", 30);
                displayUiJsonObj.put("stove_transfer", true);
                displayStoveUI(context, requestId, "com.fenvozo.action.LAUNCHUI", displayUiJsonObj.toString());
            } else if (linkAccountType == 3) {
                // Type 3 needs both email and password to be non-empty. Both are passed into the
                // UI parameters.
                if (params != null && !TextUtils.isEmpty(params.optString("email")) && !TextUtils.isEmpty(params.optString("password"))) {
                    String email = params.optString("email");
                    String password = params.optString("password");
                    JSONObject displayUiJsonObj = new JSONObject();
                    displayUiJsonObj.put("ui_num", 22);
                    displayUiJsonObj.put("stove_transfer", true);
                    displayUiJsonObj.put("email", email);
                    displayUiJsonObj.put("password", password);
                    displayStoveUI(context, requestId, "com.fenvozo.action.LAUNCHUI", displayUiJsonObj.toString());
                } else {
                    StoveToast.showDevToast(context, "linkAccount", 39002, "Invalid Param");
                    BaseResult accountResult = new BaseResult(36, requestId, 39002, "Invalid Param");
                    StoveNotifier.notifyBaseModel(accountResult);
                }
            } else {
                StoveToast.showDevToast(context, "linkAccount", 39002, "Invalid Param");
                BaseResult accountResult = new BaseResult(36, requestId, 39002, "Invalid Param");
                StoveNotifier.notifyBaseModel(accountResult);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills store prices into the market game list, 20 SKUs per inventory query. Every path that
     * does not hand off to queryMoreInventory notifies the list without prices and disposes the
     * helper.
     */
    private void getGoogleItemsPrice(Context mContext, String requestId, String inAppBillingKey, final GetMarketGameListResult result) {
        final IabHelper mHelper = new IabHelper(mContext, inAppBillingKey);
        mHelper.enableDebugLogging(StoveConfig.STOVE_FLAG_SHOW_LOG);
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult iabResult) {
                if (iabResult.isFailure()) {
                    StoveNotifier.notifyMarketGameList(result);
                    if (mHelper != null) mHelper.dispose();
                } else {
                    List<ItemInfoModel> skuInfoList = result.getContext().getItem_info();
                    if (skuInfoList != null && skuInfoList.size() > 0) {
                        LinkedList<Map<String, ItemInfoModel>> skuInfoQueue = getQueryItemQueue(skuInfoList);
                        if (skuInfoQueue != null && skuInfoQueue.size() > 0) {
                            queryMoreInventory(mHelper, result, skuInfoList, skuInfoQueue);
                        } else {
                            StoveNotifier.notifyMarketGameList(result);
                            if (mHelper != null) mHelper.dispose();
                        }
                    } else {
                        StoveNotifier.notifyMarketGameList(result);
                        if (mHelper != null) mHelper.dispose();
                    }
                }
            }
        });
    }

    /**
     * Splits the items into maps of at most 20 entries, keyed by market item id, in list order.
     * For example, 45 items give batches of 20, 20 and 5, and an empty list gives an empty queue.
     * Items sharing a market item id within one batch collapse to the last one, so that batch can
     * hold fewer than 20 entries.
     */
    private LinkedList<Map<String, ItemInfoModel>> getQueryItemQueue(List<ItemInfoModel> skuInfoList) {
        LinkedList<Map<String, ItemInfoModel>> queue = new LinkedList<Map<String, ItemInfoModel>>();
        Map<String, ItemInfoModel> infoMap = null;
        final int capsularSize = 20;
        int curSize = 0;
        for (ItemInfoModel itemInfo : skuInfoList) {
            if (infoMap == null) {
                infoMap = new HashMap<String, ItemInfoModel>();
            }
            infoMap.put(itemInfo.getMarket_item_id(), itemInfo);
            curSize++;
            if (curSize == capsularSize) {
                queue.offer(infoMap);
                infoMap = null;
                curSize = 0;
            }
        }

        // Flushes the last partial batch. When the count is an exact multiple of 20, curSize is 0
        // here and no empty map is queued.
        if (curSize > 0) {
            queue.offer(infoMap);
        }
        return queue;
    }

    /**
     * Queries one batch per call and recurses from the callback, so only one inventory query is in
     * flight at a time. The result is notified and the helper disposed exactly once: when the
     * queue runs dry, when a query fails, or when it is called with an empty queue. A failed batch
     * still notifies with whatever earlier batches already filled in.
     */
    private void queryMoreInventory(final IabHelper mHelper, final GetMarketGameListResult result, final List<ItemInfoModel> skuInfoList, final LinkedList<Map<String, ItemInfoModel>> queue) {
        Map<String, ItemInfoModel> skuInfo = queue.poll();
        if (skuInfo != null) {
            mHelper.queryInventoryAsync(false, true, new ArrayList<String>(skuInfo.keySet()), new IabHelper.QueryInventoryFinishedListener() {
                public void onQueryInventoryFinished(IabResult iabResult, Inventory inv) {
                    if (iabResult.isFailure()) {
                        StoveNotifier.notifyMarketGameList(result);
                        if (mHelper != null) mHelper.dispose();
                    } else {
                        List<SkuDetails> skuDetailsList = inv.getAllSkuDetails();
                        for (SkuDetails skuDetails : skuDetailsList) {
                            ItemInfoModel itemInfoModel = skuInfo.get(skuDetails.getSku());
                            if (itemInfoModel != null) {
                                // Removing and re-adding moves each priced item to the end of the
                                // list. After all batches, priced items follow unpriced ones, in
                                // the order the store returned them.
                                skuInfoList.remove(itemInfoModel);
                                itemInfoModel.setCurrency(skuDetails.getPriceCurrencyCode());
                                // Stores the raw micros amount, not a decimal price. For example,
                                // a 1.99 price is stored as 1990000.
                                itemInfoModel.setPrice((float) skuDetails.getPriceAmountMicros());
                                itemInfoModel.setIsSyncIAB(true);
                                skuInfoList.add(itemInfoModel);
                            }
                        }

                        result.getContext().setItem_info(skuInfoList);

                        if (queue.size() == 0) {
                            StoveNotifier.notifyMarketGameList(result);
                            if (mHelper != null) mHelper.dispose();
                        } else {
                            queryMoreInventory(mHelper, result, skuInfoList, queue);
                        }
                    }
                }
            });
        } else {
            StoveNotifier.notifyMarketGameList(result);
            if (mHelper != null) mHelper.dispose();
        }

    }

    /**
     * Does nothing without an in-app billing key. A failed setup only disposes the helper, and the
     * saved restore info stays as it is.
     */
    private static void restoreGoogleStoreByHistory(final Context context, final ArrayList<OrderRestoreInfoEntity> restoreInfoEntities) {
        String mInAppBillingKey = StoveShare.getInAppBillingKey(context);
        if (!StoveUtils.isNull(mInAppBillingKey)) {
            StoveLogger.d("StoveCore", "mInAppBillingKey != null");
            final IabHelper mHelper = new IabHelper(context, mInAppBillingKey);
            mHelper.enableDebugLogging(StoveConfig.STOVE_FLAG_SHOW_LOG);

            mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                @Override
                public void onIabSetupFinished(IabResult result) {
                    StoveLogger.d("StoveCore", "IabHelper Setup finished.");
                    if (result.isFailure()) {
                        mHelper.dispose();
                    } else {
                        StoveLogger.d("StoveCore", "IabHelper Setup successful");
                        queryGooglePurchaseHistory(context, mHelper, 0, restoreInfoEntities);
                    }
                }
            });
        }
    }

    /**
     * Retries a failed history query up to five times in total (retryCount 0 to 4) and then
     * disposes the helper. Each restore entry is checked against the store purchase for its market
     * item id. An entry with no purchase, no developer payload, or a payload different from its
     * order id is removed from the saved restore info and skipped.
     */
    private static void queryGooglePurchaseHistory(final Context context, final IabHelper mHelper, final int retryCount, final ArrayList<OrderRestoreInfoEntity> restoreInfoEntities) {
        if (mHelper != null) {
            if (retryCount >= 5) {
                if (mHelper != null) {
                    mHelper.dispose();
                }
            } else {
                mHelper.queryPurchaseHistoryAsync(null, null, new IabHelper.QueryInventoryFinishedListener() {
                    public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                        StoveLogger.d("StoveCore", "Query inventory finished.");
                        if (result.isFailure()) {
                            queryGooglePurchaseHistory(context, mHelper, retryCount + 1, restoreInfoEntities);
                        } else {
                            long member_no = Stove.getMemberNo();
                            if (member_no > 0L) {
                                System.currentTimeMillis();

                                for (OrderRestoreInfoEntity restoreInfoEntity : restoreInfoEntities) {
                                    if (inventory.getPurchase(restoreInfoEntity.getMarketItemId()) != null) {
                                        if (inventory.getPurchase(restoreInfoEntity.getMarketItemId()).getDeveloperPayload() != null) {
                                            if (!inventory.getPurchase(restoreInfoEntity.getMarketItemId()).getDeveloperPayload().equals(restoreInfoEntity.getOrderId())) {
                                                StoveShare.removePurchaseRestoreInfo(context, restoreInfoEntity.getOrderId());
                                                continue;
                                            }
                                        } else {
                                            StoveShare.removePurchaseRestoreInfo(context, restoreInfoEntity.getOrderId());
                                            continue;
                                        }
                                    } else {
                                        StoveShare.removePurchaseRestoreInfo(context, restoreInfoEntity.getOrderId());
                                        continue;
                                    }

                                    final Purchase purchaseInfo = inventory.getPurchase(restoreInfoEntity.getMarketItemId());
                                    final SkuDetails skuDetails = inventory.getSkuDetails(restoreInfoEntity.getMarketItemId());
                                    // Confirming the order and consuming the purchase below are
                                    // started independently. Consumption does not wait for the
                                    // confirm result.
                                    new RestoreConfirmOrderLoader(context,
                                            restoreInfoEntity.getOrderId(),
                                            inventory.getPurchase(restoreInfoEntity.getMarketItemId()).getOrderId(),
                                            inventory.getPurchase(restoreInfoEntity.getMarketItemId()).getToken(),
                                            restoreInfoEntity.getNickNameNo(),
                                            restoreInfoEntity.getReceiverMemberNo(),
                                            restoreInfoEntity.getSenderNickNameNo(),
                                            restoreInfoEntity.getReceiverNickNameNo(),
                                            restoreInfoEntity.getPayload(),
                                            new LoadTask.OnLoadListener<ConfirmOrderResult>() {
                                                @Override
                                                public void onLoadSuccess(ConfirmOrderResult confirmOrderResult) {
                                                    if (confirmOrderResult != null) {
                                                        int returnCode = confirmOrderResult.getReturn_code();
                                                        String returnMessage = confirmOrderResult.getReturn_message();
                                                        // The saved restore info is removed only when the
                                                        // confirm succeeds, or when it fails and carries no
                                                        // context. Any other failure, and onLoadFail, leave
                                                        // the entry saved, so a later history pass can try
                                                        // it again.
                                                        if (returnCode == 0) {
                                                            StoveShare.removePurchaseRestoreInfo(context, confirmOrderResult.getContext().getOrderID());
                                                            StoveNotifier.notifyPurchase(new PurchaseModel(restoreInfoEntity.getRequestId(), returnCode, returnMessage, confirmOrderResult.getContext().getOrderID(), confirmOrderResult.getContext().getPayload()));

                                                            // Sends the purchase log only after a successful
                                                            // confirm, using the SKU details and purchase
                                                            // captured before the loader ran.
                                                            sendStoveLog(context, skuDetails, purchaseInfo, restoreInfoEntity);
                                                        } else {
                                                            if (confirmOrderResult.getContext() == null) {
                                                                StoveShare.removePurchaseRestoreInfo(context, restoreInfoEntity.getOrderId());
                                                            }
                                                        }
                                                    }
                                                }

                                                @Override
                                                public void onLoadFail(int returnCode, String returnMessage) {
                                                    // Nothing
                                                }
                                            }).execute();

                                    try {
                                        // hasPurchase is checked again right before consuming. A
                                        // failure while starting consumption is logged and does
                                        // not stop the remaining entries.
                                        if (inventory.hasPurchase(restoreInfoEntity.getMarketItemId())) {
                                            StoveLogger.d("StoveCore", "We have Item. Consuming it.");
                                            mHelper.consumeAsync(inventory.getPurchase(restoreInfoEntity.getMarketItemId()), new IabHelper.OnConsumeFinishedListener() {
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
                            } else {
                                // With no logged-in member, no entry is processed and the helper
                                // is released.
                                if (mHelper != null) {
                                    mHelper.dispose();
                                }
                            }
                        }
                    }
                });
            }
        }
    }
}
