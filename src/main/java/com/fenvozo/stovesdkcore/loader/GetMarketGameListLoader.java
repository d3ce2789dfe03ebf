package com.fenvozo.stovesdkcore.loader;

import android.content.Context;

import com.fenvozo.stovesdkcore.StoveURL;
import com.fenvozo.stovesdkcore.models.GetMarketGameListResult;

/** Lists the cash items of this market game (the URL carries currency and nation). */
public class GetMarketGameListLoader extends LoadTask<GetMarketGameListResult> {
    public GetMarketGameListLoader(Context context, OnLoadListener<GetMarketGameListResult> listener) {
        super(context, GetMarketGameListResult.class, listener);
        mMethod = "GET";
        mUrl = StoveURL.STOVE_SERVER_API_BILLING_MARKET_GAME_LIST;
    }
}
