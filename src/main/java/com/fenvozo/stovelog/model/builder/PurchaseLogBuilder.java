/*
 * Builds the base Event, then turns the purchase fields into the action's parameters with action
 * type "purchase". Each unset purchase string becomes "". The parameters are rebuilt from those
 * fields, so values from setActionParam or putActionParam do not survive build().
 */
package com.fenvozo.stovelog.model.builder;

import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.fenvozo.stovelog.model.data.ActionInfo;
import com.fenvozo.stovelog.model.data.Event;
import com.fenvozo.stovelog.model.data.PurchaseInfo;

public class PurchaseLogBuilder extends BaseLogBuilder{

    private String purchaseType = null;
    private String itemId = null;
    private String itemName = null;
    private String cashType = null;
    private String price = null;
    private String currency = null;
    /**
     * Optional JSON object text attached under the key "extra"; null or blank means no such key.
     */
    private String purchaseData = null;

    public PurchaseLogBuilder setPurchaseType(String purchaseType) {
        this.purchaseType = purchaseType;
        return this;
    }

    public PurchaseLogBuilder setItemId(String itemId) {
        this.itemId = itemId;
        return this;
    }

    public PurchaseLogBuilder setItemName(String itemName) {
        this.itemName = itemName;
        return this;
    }

    public PurchaseLogBuilder setCashType(String cashType) {
        this.cashType = cashType;
        return this;
    }

    public PurchaseLogBuilder setPrice(String price) {
        this.price = price;
        return this;
    }

    public PurchaseLogBuilder setCurrency(String currency) {
        this.currency = currency;
        return this;
    }

    public PurchaseLogBuilder setPurchaseData(String purchaseData) {
        this.purchaseData = purchaseData;
        return this;
    }


    @Override
    public Event build() {

        Event collectedLog = super.build();

        PurchaseInfo purchaseInfo = new PurchaseInfo();
        purchaseInfo.setPurchaseType(purchaseType == null ? "" : purchaseType);
        purchaseInfo.setItemId(itemId == null ? "" : itemId);
        purchaseInfo.setItemName(itemName == null ? "" : itemName);
        purchaseInfo.setCashType(cashType == null ? "" : cashType);
        purchaseInfo.setPrice(price == null ? "" : price);
        purchaseInfo.setCurrency(currency == null ? "" : currency);

        // This is the ActionInfo from setAction when one was given, so that object is modified in
        // place.
        ActionInfo actionInfo = collectedLog.getActionInfo();
        actionInfo.setActionType("purchase");
        // PurchaseInfo is turned into a Gson tree through its JSON text, so its serialized field
        // names become the parameter keys.
        actionInfo.setActionParam(gson.fromJson(gson.toJson(purchaseInfo), JsonObject.class));
        if(purchaseData != null && purchaseData.trim().length() > 0) {
            try {
                // Text such as {"coupon":"A1"} is nested as an object, placed alongside the
                // PurchaseInfo keys.
                actionInfo.getActionParam().add("extra", gson.fromJson(purchaseData, JsonObject.class));
            } catch (JsonSyntaxException e) {
                // 구매 데이터가 유효한 json 형태가 아니라면 extra 스킵
            }
        }
        collectedLog.setActionInfo(actionInfo);

        return collectedLog;
    }
}
