/*
 * Posts the member number and the given unregister type to the unregister URL; the type goes out
 * as a JSON number.
 */
package com.fenvozo.stovesdkcore.loader;

import android.content.Context;

import com.fenvozo.stovesdkcore.StoveURL;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.models.UnregisterResult;

/** Deletes the logged-in member. Callers pass 0 as the unregister type. */
public class UnregisterLoader extends LoadTask<UnregisterResult> {
    public UnregisterLoader(Context context, int unregisterType, OnLoadListener<UnregisterResult> listener) {
        super(context, UnregisterResult.class, listener);
        mUrl = StoveURL.STOVE_SERVER_URL_MEMBER_UNREGISTER;
        param("member_no", Stove.getMemberNo());
        param("unregister_type", unregisterType);
    }
}
