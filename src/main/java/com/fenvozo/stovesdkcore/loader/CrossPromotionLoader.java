/*
 * Posts the member number and the game id to the cross-promotion URL. The method stays the default
 * POST, so both go in the JSON body beside market_game_id.
 */
package com.fenvozo.stovesdkcore.loader;

import android.content.Context;

import com.fenvozo.stovesdkcore.StoveURL;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.models.CrossPromotionResult;
import com.fenvozo.stovesdkcore.models.online.OnlineSetting;

/** Reads the cross-promotion (exit) info for this game and member. */
public class CrossPromotionLoader extends LoadTask<CrossPromotionResult> {
    public CrossPromotionLoader(Context context, OnLoadListener<CrossPromotionResult> listener) {
        super(context, CrossPromotionResult.class, listener);
        mUrl = StoveURL.STOVE_SERVER_URL_MEMBER_CROSS_PROMOTION;
        // The member number is read when the loader is built, so the request carries the value
        // from that moment.
        param("member_no", Stove.getMemberNo());
        param("game_id", OnlineSetting.getInstance().getGameId());
    }
}
