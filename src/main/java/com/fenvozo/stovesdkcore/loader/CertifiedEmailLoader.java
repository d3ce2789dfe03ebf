package com.fenvozo.stovesdkcore.loader;

import android.content.Context;

import com.fenvozo.stovesdkcore.StoveURL;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.models.CertifiedEmailResult;

import org.json.JSONObject;

/** Reads the member's e-mail certification state; the caller's params (may be null) go in the query. */
public class CertifiedEmailLoader extends LoadTask<CertifiedEmailResult> {
    public CertifiedEmailLoader(Context context, JSONObject params, OnLoadListener<CertifiedEmailResult> listener) {
        super(context, CertifiedEmailResult.class, listener);
        mMethod = "GET";
        mUrl = StoveURL.STOVE_SERVER_URL_MEMBER_CERTIFIED_EMAIL + Stove.getMemberNo();
        params(params);
    }
}
