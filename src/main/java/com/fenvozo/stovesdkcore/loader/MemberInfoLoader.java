/*
 * Posts the game id plus every entry of the caller's params to the member-info URL. The params are
 * copied last, so a caller key such as game_id replaces the value set before it.
 */
package com.fenvozo.stovesdkcore.loader;

import android.content.Context;

import com.fenvozo.stovesdkcore.StoveURL;
import com.fenvozo.stovesdkcore.models.MemberInfoResult;
import com.fenvozo.stovesdkcore.models.online.OnlineSetting;

import org.json.JSONObject;

/** Searches members by the params' search_type and values. */
public class MemberInfoLoader extends LoadTask<MemberInfoResult> {
    public MemberInfoLoader(Context context, JSONObject params, OnLoadListener<MemberInfoResult> listener) {
        super(context, MemberInfoResult.class, listener);
        mUrl = StoveURL.STOVE_SERVER_API_MEMBER_INFO;
        param("game_id", OnlineSetting.getInstance().getGameId());
        params(params);
    }
}
