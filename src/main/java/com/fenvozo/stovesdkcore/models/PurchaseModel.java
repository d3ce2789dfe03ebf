/*
 * Builds the api 5 purchase reply; the five-argument form delegates to the four-argument one and
 * then adds the order id, so order_id stays null otherwise.
 */
package com.fenvozo.stovesdkcore.models;

/**
 * Purchase notification (api 5); payload echoes the caller's payload.
 */
public class PurchaseModel extends BaseResult {

    private String order_id;
    private String payload;

    public PurchaseModel(String requestId, int return_code, String return_message, String payload) {
        super(5, requestId, return_code, return_message);
        this.payload = payload;
    }

    public PurchaseModel(String requestId, int return_code, String return_message, String orderId, String payload) {
        this(requestId, return_code, return_message, payload);
        this.order_id = orderId;
    }
}
