package com.fenvozo.stovesdkcore.models;

import java.util.List;

/**
 * Market item list: the server's answer, passed on to the game (api 15) after prices are synced.
 */
public class GetMarketGameListResult extends BaseResult {

    private Context context;

    public GetMarketGameListResult(int api_id, String requestId, int return_code, String return_message) {
        super(api_id, requestId, return_code, return_message);
    }

    public Context getContext() { return context; }

    public static class Context {
        private List<ItemInfoModel> item_info;

        public List<ItemInfoModel> getItem_info() { return item_info; }

        public void setItem_info(List<ItemInfoModel> item_info) { this.item_info = item_info; }
    }
}
