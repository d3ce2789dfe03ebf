package com.fenvozo.stovesdkcore.models;

/**
 * Web-shop purchase notification: the item bought in a web page.
 */
public class PurchaseWebShopResult extends BaseResult {

    private String item_id;

    public PurchaseWebShopResult(int return_code, String return_message, String itemId) {
        super(return_code, return_message);
        this.item_id = itemId;
    }
}
