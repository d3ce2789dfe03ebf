/*
 * Parses one SKU's details JSON with Gson. Unlike Purchase, each getter reads its field directly,
 * so a missing field throws a NullPointerException instead of returning null.
 */
package com.fenvozo.stovesdkcore.iab.google;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Store details of one item (SKU): title and price.
 */
public class SkuDetails {
    private final JsonObject json;

    public SkuDetails(String jsonSkuDetails) {
        json = JsonParser.parseString(jsonSkuDetails).getAsJsonObject();
    }

    public String getSku() {
        return json.get("productId").getAsString();
    }

    public String getTitle() {
        return json.get("title").getAsString();
    }

    /**
     * Price in micro-units of the currency: 1990000 means 1.99.
     */
    public long getPriceAmountMicros() {
        return json.get("price_amount_micros").getAsLong();
    }

    public String getPriceCurrencyCode() {
        return json.get("price_currency_code").getAsString();
    }

    @Override
    public String toString() {
        return "SkuDetails: " + json;
    }
}
