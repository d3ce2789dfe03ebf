/*
 * Posts the member number and the game id to the game access token URL. The member's current
 * access token, read by LoadTask at construction, goes in the Authorization header.
 */
package com.fenvozo.stovesdkcore.loader;

import android.content.Context;

import com.fenvozo.stovesdkcore.StoveURL;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.models.GameAccessTokenResult;
import com.fenvozo.stovesdkcore.models.online.OnlineSetting;

/** Asks for a game access token for the logged-in member. */
public class GameAccessTokenLoader extends LoadTask<GameAccessTokenResult> {
    public GameAccessTokenLoader(Context context, OnLoadListener<GameAccessTokenResult> listener) {
        super(context, GameAccessTokenResult.class, listener);
        mUrl = StoveURL.STOVE_SERVER_API_AUTH_GAMEACCESSTOKEN;
        param("member_no", Stove.getMemberNo());
        param("game_id", OnlineSetting.getInstance().getGameId());
    }
}
