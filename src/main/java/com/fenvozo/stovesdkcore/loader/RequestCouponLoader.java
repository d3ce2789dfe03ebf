/*
 * Posts the game id, member number, current nickname number and world id to the coupon URL the
 * caller supplies. The caller's params are added last and can override any of these.
 */
package com.fenvozo.stovesdkcore.loader;

import android.content.Context;

import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.models.BaseResult;
import com.fenvozo.stovesdkcore.models.online.OnlineSetting;

import org.json.JSONObject;

/** Uses a coupon (params carry coupon_id) for the member's current character at the config's COUPON_URL. */
public class RequestCouponLoader extends LoadTask<BaseResult> {
    public RequestCouponLoader(Context context, String couponUrl, JSONObject params, OnLoadListener<BaseResult> listener) {
        super(context, BaseResult.class, listener);
        mUrl = couponUrl;
        param("game_id", OnlineSetting.getInstance().getGameId());
        param("member_no", Stove.getMemberNo());
        // Stove.getAccountInfo() is dereferenced here, so if it returns null the constructor
        // throws NullPointerException.
        param("nickname_no", Stove.getAccountInfo().getNicknameNo());
        param("world_id", Stove.getWorld_id());
        params(params);
    }
}
