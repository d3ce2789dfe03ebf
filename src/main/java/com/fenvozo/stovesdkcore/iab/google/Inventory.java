/*
 * Keeps query results in two insertion-ordered maps keyed by SKU. The adders are package-private,
 * so only code in this package fills an inventory. Adding a second entry for the same SKU replaces
 * the first but keeps the first one's position in the map.
 */
package com.fenvozo.stovesdkcore.iab.google;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Result of an inventory query: purchases and store details, by SKU.
 */
public class Inventory {
    private final Map<String, Purchase> purchases = new LinkedHashMap<String, Purchase>();
    private final Map<String, SkuDetails> skuDetails = new LinkedHashMap<String, SkuDetails>();

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }

    public boolean hasPurchase(String sku) {
        return purchases.containsKey(sku);
    }

    public SkuDetails getSkuDetails(String sku) {
        return skuDetails.get(sku);
    }

    public List<SkuDetails> getAllSkuDetails() {
        // Returns a copy, so changing the list does not change the inventory.
        return new ArrayList<SkuDetails>(skuDetails.values());
    }

    void addPurchase(Purchase purchase) {
        // A purchase without a productId is stored under the null key, which LinkedHashMap allows.
        purchases.put(purchase.getSku(), purchase);
    }

    void addSkuDetails(SkuDetails details) {
        skuDetails.put(details.getSku(), details);
    }
}
