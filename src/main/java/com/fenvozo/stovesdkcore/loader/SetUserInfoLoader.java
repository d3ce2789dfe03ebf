/*
 * Sends a PUT whose JSON body holds the member number, the field type and its new value. The value
 * goes out exactly as given.
 */
package com.fenvozo.stovesdkcore.loader;

import android.content.Context;

import com.fenvozo.stovesdkcore.StoveURL;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.models.BaseResult;

/** Sets one field of the member's account info; type 2 is the password. */
public class SetUserInfoLoader extends LoadTask<BaseResult> {
    public SetUserInfoLoader(Context context, int type, String value, OnLoadListener<BaseResult> listener) {
        super(context, BaseResult.class, listener);
        mMethod = "PUT";
        mUrl = StoveURL.STOVE_SERVER_URL_MEMBER_SET_USERINFO;
        param("member_no", Stove.getMemberNo());
        param("type", type);
        param("value", value);
    }
}
