package com.fenvozo.stovesdkcore.loader;

import android.content.Context;

import com.fenvozo.stovesdkcore.StoveURL;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.models.GameFriendListEntity;
import com.fenvozo.stovesdkcore.models.online.OnlineSetting;

import org.json.JSONObject;

/**
 * Lists the game friends of the member's current character: the path takes the game id, member
 * number and nickname number; the params (page, size...) go in the query. Sent with the online
 * access token.
 */
public class RequestFriendListLoader extends LoadTask<GameFriendListEntity> {
    public RequestFriendListLoader(Context context, JSONObject params, String onlineAccessToken, OnLoadListener<GameFriendListEntity> listener) {
        super(context, GameFriendListEntity.class, listener);
        mMethod = "GET";
        mUrl = String.format(StoveURL.STOVE_SERVER_API_REQUEST_GAME_FRIEND_LIST, OnlineSetting.getInstance().getGameId(),
                Stove.getMemberNo(), Stove.getAccountInfo().getNicknameNo());
        mAuthorization = onlineAccessToken;
        params(params);
    }
}
