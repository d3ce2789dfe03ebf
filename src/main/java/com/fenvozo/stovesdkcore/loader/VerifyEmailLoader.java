/*
 * Posts the e-mail as a JSON body to a URL that has the member number formatted into it. The
 * member number is read when the loader is built.
 */
package com.fenvozo.stovesdkcore.loader;

import android.content.Context;

import com.fenvozo.stovesdkcore.StoveURL;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.models.BaseResult;

/** Sends a certification mail for this e-mail to the logged-in member. */
public class VerifyEmailLoader extends LoadTask<BaseResult> {
    public VerifyEmailLoader(Context context, String email, OnLoadListener<BaseResult> listener) {
        super(context, BaseResult.class, listener);
        mUrl = String.format(StoveURL.STOVE_SERVER_API_AUTH_VERIFY_EMAIL, Stove.getMemberNo());
        param("email", email);
    }
}
