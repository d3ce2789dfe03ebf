/*
 * Stand-in for Google Play's in-app billing service, which can't be had here. IabHelper talks to
 * it in place of the store. It answers unpaid: nothing is owned, no item has store details, and
 * a purchase flow ends unpaid. Only a test's own call (setPurchase, setSkuDetails) makes a
 * purchase or an item. Purchases are signed with this stand-in's own RSA key (publicKey()), so
 * IabHelper accepts them only when it was given that key as the in-app billing key.
 */
package standin;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class PlayBillingStandIn {

    private static final KeyPair KEYS = newKeys();
    private static final Set<String> paidSkus = new HashSet<String>();
    private static final Map<String, String> skuDetails = new LinkedHashMap<String, String>();
    /** token -> {purchase JSON, signature}; every purchase ever made here. */
    private static final Map<String, String[]> issued = new LinkedHashMap<String, String[]>();
    /** Tokens of purchases that are owned (paid and not consumed). */
    private static final Set<String> owned = new HashSet<String>();

    private PlayBillingStandIn() {
    }

    /** Base64 X.509 public key that verifies this stand-in's purchase signatures. */
    public static String publicKey() {
        return Base64.getEncoder().encodeToString(KEYS.getPublic().getEncoded());
    }

    // ---- Test calls only ----

    /** Test call: the next purchase flow for sku is paid. */
    public static synchronized void setPurchase(String sku) {
        paidSkus.add(sku);
    }

    /** Test call: gives sku store details (title, price in micros, currency code). */
    public static synchronized void setSkuDetails(String sku, String title, long priceMicros, String currency) {
        JsonObject json = new JsonObject();
        json.addProperty("productId", sku);
        json.addProperty("title", title);
        json.addProperty("price_amount_micros", priceMicros);
        json.addProperty("price_currency_code", currency);
        skuDetails.put(sku, json.toString());
    }

    /** Test call: forgets every purchase, payment and item. */
    public static synchronized void reset() {
        paidSkus.clear();
        skuDetails.clear();
        issued.clear();
        owned.clear();
    }

    // ---- Calls of the billing client (IabHelper) ----

    /** A purchase flow: {JSON, signature, token} when a test has paid for sku, else null. */
    public static synchronized String[] purchase(String sku, String developerPayload) {
        if (!paidSkus.remove(sku)) {
            return null;
        }
        return newPurchase(sku, developerPayload);
    }

    /** Owned purchases as {JSON, signature}. */
    public static synchronized List<String[]> ownedPurchases() {
        List<String[]> list = new ArrayList<String[]>();
        for (String token : owned) {
            list.add(issued.get(token));
        }
        return list;
    }

    /** The latest purchase of each sku, consumed or not, as {JSON, signature}. */
    public static synchronized List<String[]> purchaseHistory() {
        Map<String, String[]> latest = new LinkedHashMap<String, String[]>();
        for (String[] purchase : issued.values()) {
            latest.put(purchase[2], purchase);
        }
        List<String[]> list = new ArrayList<String[]>();
        for (String[] purchase : latest.values()) {
            list.add(new String[]{purchase[0], purchase[1]});
        }
        return list;
    }

    /** Store details JSON of sku, or null when the store has none. */
    public static synchronized String skuDetails(String sku) {
        return skuDetails.get(sku);
    }

    /** Consumes an owned purchase; false when the token is not owned. */
    public static synchronized boolean consume(String token) {
        return owned.remove(token);
    }

    /** The purchase JSON issued with token, or null when this stand-in never issued it. */
    public static synchronized String purchaseJson(String token) {
        String[] purchase = issued.get(token);
        return purchase == null ? null : purchase[0];
    }

    // Returns {JSON, signature, token}; issued keeps {JSON, signature, sku}.
    private static String[] newPurchase(String sku, String developerPayload) {
        String token = "stand-in-token." + UUID.randomUUID();
        JsonObject json = new JsonObject();
        json.addProperty("orderId", "STANDIN." + UUID.randomUUID());
        json.addProperty("productId", sku);
        json.addProperty("purchaseTime", System.currentTimeMillis());
        json.addProperty("developerPayload", developerPayload);
        json.addProperty("purchaseToken", token);
        String text = json.toString();
        String signature = sign(text);
        issued.put(token, new String[]{text, signature, sku});
        owned.add(token);
        return new String[]{text, signature, token};
    }

    private static String sign(String text) {
        try {
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initSign(KEYS.getPrivate());
            signature.update(text.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(signature.sign());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static KeyPair newKeys() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            return generator.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
