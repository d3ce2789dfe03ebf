package com.fenvozo.stovesdkcore.loader;

import android.content.Context;

import com.fenvozo.stovesdkcore.StoveURL;
import com.fenvozo.stovesdkcore.models.billing.ItemInfoResult;

/** The member's subscription to an item: GET reads it, DELETE cancels it; the answer is the item with subscribe_yn. */
public class SubscribeLoader extends LoadTask<ItemInfoResult> {
    public SubscribeLoader(Context context, String method, String itemId, String marketItemId, OnLoadListener<ItemInfoResult> listener) {
        super(context, ItemInfoResult.class, listener);
        mMethod = method;
        mUrl = StoveURL.STOVE_SERVER_URL_ORDER_SUBSCRIBE;
        param("item_id", itemId);
        param("market_item_id", marketItemId);
    }
}
