package com.fenvozo.stovesdkcore.models;

import com.fenvozo.stovesdkcore.models.billing.ItemInfoResult;

/**
 * Cancel-subscription notification (api 8881).
 */
public class CancelSubscribeModel extends BaseResult {

    private ItemInfoResult.Context context;

    public CancelSubscribeModel(String requestId, int return_code, String return_message) {
        super(8881, requestId, return_code, return_message);
    }

    /** The server's answer for the item: its code and message, and on success the item with subscribe_yn. */
    public CancelSubscribeModel(String requestId, ItemInfoResult result) {
        this(requestId, result.getReturn_code(), result.getReturn_message());
        this.context = result.getContext();
    }
}
