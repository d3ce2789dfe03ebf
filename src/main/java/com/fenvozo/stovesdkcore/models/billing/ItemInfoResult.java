package com.fenvozo.stovesdkcore.models.billing;

import com.fenvozo.stovesdkcore.models.BaseResult;

/**
 * Server answer to an item-info request.
 */
public class ItemInfoResult extends BaseResult {

    private Context context;

    public Context getContext() { return context; }

    public static class Context {
        private String market_item_id;

        public String getMarketItemID() { return market_item_id; }
    }
}
