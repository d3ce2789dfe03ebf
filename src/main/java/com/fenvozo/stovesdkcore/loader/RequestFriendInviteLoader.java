/*
 * Posts the member number, the nickname number and the caller's params to a URL built from the
 * game id. It authorizes with the online access token the caller passes, not the stored one.
 */
package com.fenvozo.stovesdkcore.loader;

import android.content.Context;

import com.fenvozo.stovesdkcore.StoveURL;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.models.GameFriendInviteEntity;
import com.fenvozo.stovesdkcore.models.online.OnlineSetting;

import org.json.JSONObject;

/** Adds the params' friends_info as game friends of the member's current character, with the online access token. */
public class RequestFriendInviteLoader extends LoadTask<GameFriendInviteEntity> {
    public RequestFriendInviteLoader(Context context, JSONObject params, String onlineAccessToken, OnLoadListener<GameFriendInviteEntity> listener) {
        super(context, GameFriendInviteEntity.class, listener);
        mUrl = String.format(StoveURL.STOVE_SERVER_API_REQUEST_QUICK_FRIEND_INVITE, OnlineSetting.getInstance().getGameId());
        // This replaces the token LoadTask read in its constructor. A null or empty value means
        // the request carries no Authorization header at all.
        mAuthorization = onlineAccessToken;
        param("member_no", Stove.getMemberNo());
        param("nickname_no", Stove.getAccountInfo().getNicknameNo());
        params(params);
    }
}
