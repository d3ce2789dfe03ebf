package com.fenvozo.stovesdkcore.models.billing;

import com.fenvozo.stovesdkcore.models.BaseResult;

/**
 * Server answer to an order confirmation; the context echoes the order id and payload.
 */
public class ConfirmOrderResult extends BaseResult {

    private Context context;

    public Context getContext() { return context; }

    public static class Context {
        private String order_id;
        private String payload;

        public String getOrderID() { return order_id; }

        public String getPayload() { return payload; }
    }
}
