package com.fenvozo.stovesdkcore.models;

import com.fenvozo.stovesdkcore.models.billing.ItemInfoResult;

/**
 * Subscription-history notification (api 8882).
 */
public class GetSubscribeModel extends BaseResult {

    private ItemInfoResult.Context context;

    public GetSubscribeModel(String requestId, int return_code, String return_message) {
        super(8882, requestId, return_code, return_message);
    }

    /** The server's answer for the item: its code and message, and on success the item with subscribe_yn. */
    public GetSubscribeModel(String requestId, ItemInfoResult result) {
        this(requestId, result.getReturn_code(), result.getReturn_message());
        this.context = result.getContext();
    }
}
