/*
 * Posts the logged-in member's number and the given password, plus the market_game_id that
 * LoadTask adds, to the password-check URL. The answer is parsed as a plain BaseResult.
 */
package com.fenvozo.stovesdkcore.loader;

import android.content.Context;

import com.fenvozo.stovesdkcore.StoveURL;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.models.BaseResult;

/** Checks the logged-in member's current password. */
public class CheckPasswordLoader extends LoadTask<BaseResult> {
    public CheckPasswordLoader(Context context, String password, OnLoadListener<BaseResult> listener) {
        super(context, BaseResult.class, listener);
        mUrl = StoveURL.STOVE_SERVER_URL_MEMBER_CHECK_PASSWORD;
        param("member_no", Stove.getMemberNo());
        param("password", password);
    }
}
