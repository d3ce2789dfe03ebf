/*
 * Parses the purchase JSON once with Gson and keeps the text exactly as received, with its
 * signature, since the signature is checked against that text. Getters read single fields and
 * return null for fields that are missing or JSON null.
 */
package com.fenvozo.stovesdkcore.iab.google;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * A store purchase: the store's purchase JSON as received and its signature.
 */
public class Purchase {
    private final String originalJson;
    private final String signature;
    private final JsonObject json;

    public Purchase(String originalJson, String signature) {
        this.originalJson = originalJson;
        this.signature = signature;
        // Malformed JSON, or JSON that is not an object, throws here, so no Purchase is created.
        this.json = JsonParser.parseString(originalJson).getAsJsonObject();
    }

    public String getOrderId() {
        return text("orderId");
    }

    public String getSku() {
        return text("productId");
    }

    public String getDeveloperPayload() {
        return text("developerPayload");
    }

    public String getToken() {
        return text("purchaseToken");
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    private String text(String name) {
        JsonElement value = json.get(name);
        // Missing and JSON-null fields both give null rather than throwing.
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    @Override
    public String toString() {
        return "Purchase: " + originalJson;
    }
}
