package com.fenvozo.stovesdkcore.models;

/**
 * One market item, passed on to the game; currency, price (store micros) and isSyncIAB are filled from the store.
 */
public class ItemInfoModel {

    private String item_id;
    private String item_name;
    private String market_item_id;
    private String currency;
    private float price;
    private boolean isSyncIAB;

    public String getMarket_item_id() { return market_item_id; }

    public void setCurrency(String currency) { this.currency = currency; }

    public void setPrice(float price) { this.price = price; }

    public void setIsSyncIAB(boolean isSyncIAB) { this.isSyncIAB = isSyncIAB; }
}
