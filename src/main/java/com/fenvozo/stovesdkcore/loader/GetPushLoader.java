/*
 * Sends a GET with the member number formatted into the URL. Its only parameter, market_game_id,
 * goes into the query string because the method is GET.
 */
package com.fenvozo.stovesdkcore.loader;

import android.content.Context;

import com.fenvozo.stovesdkcore.StoveURL;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.models.GetPushResult;

/** Reads the member's service push state (is_active). */
public class GetPushLoader extends LoadTask<GetPushResult> {
    public GetPushLoader(Context context, OnLoadListener<GetPushResult> listener) {
        super(context, GetPushResult.class, listener);
        mMethod = "GET";
        mUrl = String.format(StoveURL.STOVE_SERVER_URL_MEMBER_GET_PUSHSTATE, Stove.getMemberNo());
    }
}
