package com.fenvozo.stovesdkcore.loader;

import android.content.Context;

import com.fenvozo.stovesdkcore.StoveURL;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.models.SetPushResult;

/** Turns the member's service push on or off; the URL ends with the active value, 1 or 0. */
public class SetPushLoader extends LoadTask<SetPushResult> {
    public SetPushLoader(Context context, boolean isActive, OnLoadListener<SetPushResult> listener) {
        super(context, SetPushResult.class, listener);
        mMethod = "PUT";
        mUrl = String.format(StoveURL.STOVE_SERVER_URL_MEMBER_SET_PUSHSTATE, Stove.getMemberNo()) + (isActive ? "1" : "0");
        param("is_active", isActive);
    }
}
