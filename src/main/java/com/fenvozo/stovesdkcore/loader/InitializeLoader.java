/*
 * Posts the game id and the app's version to the initialize URL. The version is read from the
 * given context while the loader is built.
 */
package com.fenvozo.stovesdkcore.loader;

import android.content.Context;

import com.fenvozo.stovesdkcore.StoveURL;
import com.fenvozo.stovesdkcore.models.InitializeResult;
import com.fenvozo.stovesdkcore.models.online.OnlineSetting;
import com.fenvozo.stovesdkcore.utils.StoveUtils;

/** Game initialization: the market, billing key, company info and server time for this game. */
public class InitializeLoader extends LoadTask<InitializeResult> {
    public InitializeLoader(Context context, OnLoadListener<InitializeResult> listener) {
        super(context, InitializeResult.class, listener);
        mUrl = StoveURL.STOVE_SERVER_API_AUTH_INITIALIZE;
        param("game_id", OnlineSetting.getInstance().getGameId());
        // The context must be usable in the constructor, because the version is read here and not
        // on the background thread.
        param("game_version", StoveUtils.getAppVersion(context));
    }
}
