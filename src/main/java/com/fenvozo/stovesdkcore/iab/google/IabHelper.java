/*
 * Wraps PlayBillingStandIn calls in listener-based methods: each call does its work at once on the
 * caller's thread, builds an IabResult, and posts the listener call to a main-looper Handler, so
 * listeners run later on the main thread. Store purchases become Purchase objects only after
 * verify checks their SHA256withRSA signature against the constructor's key. Inventory queries log
 * and skip purchases that fail the check, and the purchase flow reports them as
 * RESPONSE_VERIFICATION_FAILED. dispose removes listener calls not yet run. startSetup does no
 * store work and reports success.
 */
package com.fenvozo.stovesdkcore.iab.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.fenvozo.stovesdkcore.utils.StoveLogger;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

import standin.PlayBillingStandIn;

/**
 * Client of the store's in-app billing. The store is reached through the billing stand-in
 * (standin.PlayBillingStandIn). Purchases are accepted only when their signature verifies with
 * the base64 public key given to the constructor. Results are delivered on the main thread.
 */
public class IabHelper {
    private static final String TAG = "IabHelper";

    public static final int RESPONSE_OK = 0;
    public static final int RESPONSE_USER_CANCELED = 1;
    public static final int RESPONSE_ITEM_NOT_OWNED = 8;
    /**
     * Code set by this helper when a purchase's signature does not verify.
     */
    public static final int RESPONSE_VERIFICATION_FAILED = -1;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    private final String base64PublicKey;
    /**
     * Bound to the main looper whatever thread the caller is on, so every listener runs on the
     * main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean debugLog;

    public IabHelper(Context context, String base64PublicKey) {
        this.base64PublicKey = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        debugLog = enable;
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        log("startSetup");
        deliver(new Runnable() {
            @Override
            public void run() {
                listener.onIabSetupFinished(new IabResult(RESPONSE_OK, "Setup successful."));
            }
        });
    }

    /** Owned purchases, with the store details of their SKUs. */
    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        // Same as both flags true with no extra SKUs.
        queryInventoryAsync(true, true, null, listener);
    }

    /**
     * queryPurchases: include owned purchases; querySkuDetails: include store details of the
     * owned SKUs and of moreSkus.
     */
    public void queryInventoryAsync(boolean queryPurchases, boolean querySkuDetails, List<String> moreSkus, QueryInventoryFinishedListener listener) {
        log("queryInventory " + moreSkus);
        Inventory inventory = new Inventory();
        // With queryPurchases false, owned is null and addSkuDetails skips it, so only moreSkus
        // details are looked up.
        List<String> owned = queryPurchases ? addPurchases(inventory, PlayBillingStandIn.ownedPurchases()) : null;
        if (querySkuDetails) {
            addSkuDetails(inventory, owned);
            // A SKU in both lists is looked up twice; Inventory keeps one entry per SKU, and the
            // later one wins.
            addSkuDetails(inventory, moreSkus);
        }
        deliverInventory(listener, inventory);
    }

    /** The latest purchase of each SKU, consumed or not, with store details of those SKUs and of the given lists. */
    public void queryPurchaseHistoryAsync(List<String> moreItemSkus, List<String> moreSubsSkus, QueryInventoryFinishedListener listener) {
        log("queryPurchaseHistory");
        Inventory inventory = new Inventory();
        // If the history lists a SKU more than once, the later entry replaces the earlier in
        // Inventory.
        addSkuDetails(inventory, addPurchases(inventory, PlayBillingStandIn.purchaseHistory()));
        addSkuDetails(inventory, moreItemSkus);
        addSkuDetails(inventory, moreSubsSkus);
        deliverInventory(listener, inventory);
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        log("consume " + purchase.getSku());
        // Consumption runs before the callback is posted; a false return is reported as
        // RESPONSE_ITEM_NOT_OWNED.
        final IabResult result = PlayBillingStandIn.consume(purchase.getToken())
                ? new IabResult(RESPONSE_OK, "Successful consume of sku " + purchase.getSku())
                : new IabResult(RESPONSE_ITEM_NOT_OWNED, "Item not owned: " + purchase.getSku());
        deliver(new Runnable() {
            @Override
            public void run() {
                listener.onConsumeFinished(purchase, result);
            }
        });
    }

    /**
     * Buys sku with extraData as developer payload. The stand-in opens no store screen: the flow
     * ends at once, paid only when a test has paid for sku, else cancelled.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, final OnIabPurchaseFinishedListener listener, String extraData) {
        log("launchPurchaseFlow " + sku);
        // Holds the purchase JSON at index 0 and its signature at index 1, or is null when nothing
        // was paid.
        String[] bought = PlayBillingStandIn.purchase(sku, extraData);
        final Purchase purchase;
        final IabResult result;
        if (bought == null) {
            purchase = null;
            result = new IabResult(RESPONSE_USER_CANCELED, "Purchase not paid: " + sku);
        } else if (!verify(bought[0], bought[1])) {
            purchase = null;
            result = new IabResult(RESPONSE_VERIFICATION_FAILED, "Signature verification failed for sku " + sku);
        } else {
            purchase = new Purchase(bought[0], bought[1]);
            result = new IabResult(RESPONSE_OK, "Success");
        }
        deliver(new Runnable() {
            @Override
            public void run() {
                listener.onIabPurchaseFinished(result, purchase);
            }
        });
    }

    /** No store screen is ever started, so no activity result belongs to this helper. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
        log("dispose");
        // A null token removes every pending callback and message of this handler, so pending
        // listeners are never called.
        handler.removeCallbacksAndMessages(null);
    }

    // Adds the purchases whose signature verifies; returns their SKUs.
    private List<String> addPurchases(Inventory inventory, List<String[]> purchases) {
        List<String> skus = new ArrayList<String>();
        // Each entry is a pair of purchase JSON and signature, as in launchPurchaseFlow.
        for (String[] purchase : purchases) {
            if (verify(purchase[0], purchase[1])) {
                Purchase verified = new Purchase(purchase[0], purchase[1]);
                inventory.addPurchase(verified);
                skus.add(verified.getSku());
            } else {
                StoveLogger.w(TAG, "Purchase signature does not verify, skipped: " + purchase[0]);
            }
        }
        return skus;
    }

    private void addSkuDetails(Inventory inventory, List<String> skus) {
        if (skus == null) {
            return;
        }
        for (String sku : skus) {
            // A null result means the store has no details for the SKU, and it is skipped.
            String json = PlayBillingStandIn.skuDetails(sku);
            if (json != null) {
                inventory.addSkuDetails(new SkuDetails(json));
            }
        }
    }

    private void deliverInventory(final QueryInventoryFinishedListener listener, final Inventory inventory) {
        deliver(new Runnable() {
            @Override
            public void run() {
                listener.onQueryInventoryFinished(new IabResult(RESPONSE_OK, "Inventory refresh successful."), inventory);
            }
        });
    }

    private void deliver(Runnable runnable) {
        handler.post(runnable);
    }

    private boolean verify(String json, String signature) {
        try {
            // The key is decoded on every call as an X.509 SubjectPublicKeyInfo.
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA256withRSA");
            verifier.initVerify(key);
            verifier.update(json.getBytes(StandardCharsets.UTF_8));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            StoveLogger.e(TAG, "Signature check failed", e);
            return false;
        }
    }

    private void log(String message) {
        // Debug messages are logged only after enableDebugLogging(true).
        if (debugLog) {
            StoveLogger.d(TAG, message);
        }
    }
}
