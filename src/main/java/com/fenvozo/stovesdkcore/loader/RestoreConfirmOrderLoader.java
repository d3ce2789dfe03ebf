package com.fenvozo.stovesdkcore.loader;

import android.content.Context;

import com.fenvozo.stovesdkcore.StoveURL;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.models.billing.ConfirmOrderResult;

/**
 * Confirms a stored order once the store holds its purchase: an order for another member (a
 * receiver member number above 0) goes to the gift confirm URL, any other to the IAP one.
 */
public class RestoreConfirmOrderLoader extends LoadTask<ConfirmOrderResult> {
    public RestoreConfirmOrderLoader(Context context, String orderId, String marketOrderId, String purchaseToken,
                                     long nickNameNo, long receiverMemberNo, long senderNickNameNo,
                                     long receiverNickNameNo, String payload, OnLoadListener<ConfirmOrderResult> listener) {
        super(context, ConfirmOrderResult.class, listener);
        mUrl = receiverMemberNo > 0 ? StoveURL.STOVE_SERVER_API_BILLING_CONFIRM_ORDER_GIFT : StoveURL.STOVE_SERVER_API_BILLING_CONFIRM_ORDER;
        param("member_no", Stove.getMemberNo());
        param("order_id", orderId);
        param("market_order_id", marketOrderId);
        param("purchase_token", purchaseToken);
        param("nickname_no", nickNameNo);
        param("r_member_no", receiverMemberNo);
        param("s_nickname_no", senderNickNameNo);
        param("r_nickname_no", receiverNickNameNo);
        param("payload", payload);
    }
}
