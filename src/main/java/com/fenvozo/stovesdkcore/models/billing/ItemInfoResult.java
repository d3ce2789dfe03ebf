package com.fenvozo.stovesdkcore.models.billing;

import com.fenvozo.stovesdkcore.models.BaseResult;

/**
 * Server answer to an item-info request, and to a subscription request (with subscribe_yn).
 */
public class ItemInfoResult extends BaseResult {

    private Context context;

    public Context getContext() { return context; }

    public static class Context {
        private String item_id;
        private String market_item_id;
        private String subscribe_yn;

        public String getMarketItemID() { return market_item_id; }
    }
}
