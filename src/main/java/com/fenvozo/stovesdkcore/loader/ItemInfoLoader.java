package com.fenvozo.stovesdkcore.loader;

import android.content.Context;

import com.fenvozo.stovesdkcore.StoveURL;
import com.fenvozo.stovesdkcore.models.billing.ItemInfoResult;
import com.fenvozo.stovesdkcore.utils.StoveUtils;

/** Reads one billing item by its item id, priced in the device currency. */
public class ItemInfoLoader extends LoadTask<ItemInfoResult> {
    public ItemInfoLoader(Context context, String itemId, OnLoadListener<ItemInfoResult> listener) {
        super(context, ItemInfoResult.class, listener);
        mMethod = "GET";
        mUrl = String.format(StoveURL.STOVE_SERVER_API_BILLING_ITEM, itemId, StoveUtils.getCurrency());
    }
}
