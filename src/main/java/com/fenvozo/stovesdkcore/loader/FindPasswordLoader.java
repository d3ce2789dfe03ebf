/*
 * Posts the e-mail and the game id to the find-password URL as a JSON body. When Stove has no
 * access token, LoadTask simply sends no Authorization header.
 */
package com.fenvozo.stovesdkcore.loader;

import android.content.Context;

import com.fenvozo.stovesdkcore.StoveURL;
import com.fenvozo.stovesdkcore.models.BaseResult;
import com.fenvozo.stovesdkcore.models.online.OnlineSetting;

/** Asks for a password reset mail to the account with this e-mail. */
public class FindPasswordLoader extends LoadTask<BaseResult> {
    public FindPasswordLoader(Context context, String email, OnLoadListener<BaseResult> listener) {
        super(context, BaseResult.class, listener);
        mUrl = StoveURL.STOVE_SERVER_API_AUTH_FIND_PASSWORD;
        param("email", email);
        param("game_id", OnlineSetting.getInstance().getGameId());
    }
}
