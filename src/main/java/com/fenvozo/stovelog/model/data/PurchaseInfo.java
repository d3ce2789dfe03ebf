/*
 * A setter-only holder of one purchase whose fields are all strings, written by Gson under their
 * SerializedName keys.
 */
package com.fenvozo.stovelog.model.data;

import com.google.gson.annotations.SerializedName;

/**
 * Purchase fields; PurchaseLogBuilder turns them into the action param of a "purchase" event.
 */
public class PurchaseInfo {

    @SerializedName("purchase_type")
    private String purchaseType;
    @SerializedName("item_id")
    private String itemId;
    @SerializedName("item_name")
    private String itemName;
    @SerializedName("cash_type")
    private String cashType;
    /**
     * The price is text, so a string such as "1200" is written exactly as given, with no rounding
     * or currency formatting done here.
     */
    @SerializedName("price")
    private String price;
    @SerializedName("currency")
    private String currency;

    public void setPurchaseType(String purchaseType) {
        this.purchaseType = purchaseType;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setCashType(String cashType) {
        this.cashType = cashType;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }
}
