/*
 * Base class for MSDK API handlers that holds a Context and the request id echoed back in every
 * result. didProcessAPI runs guard checks in a fixed order: initialized, then logged in, then
 * optionally a required parameter. At the first failure it serializes a BaseResult with Gson,
 * sends it through StoveNotifier and returns false. Callers should continue only when it returns
 * true. notifyResultException reports an arbitrary failure with code 39002.
 */
package com.fenvozo.stovemsdk;

import android.content.Context;
import android.text.TextUtils;

import com.fenvozo.stovesdkcore.core.StoveNotifier;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.models.BaseResult;
import com.fenvozo.stovesdkcore.utils.StoveGson;

import org.json.JSONObject;

public class StoveMsdkCore {

    public enum LoginReturnType {
        MAIN,
        MODULE,
    }

    protected Context mContext;
    /**
     * Copied into every BaseResult built here, so it must be set before a check runs or the result
     * carries null.
     */
    protected String mRequestId;

    public void setRequestId(String requestId) {
        mRequestId = requestId;
    }

    public StoveMsdkCore(Context context) {
        this.mContext = context;
    }

    public StoveMsdkCore(Context context, String requesId) {
        this.mContext = context;
        this.mRequestId = requesId;
    }

    /**
     * For example, when Stove is initialized but getMemberNo() returns -1, this sends code 39006
     * "No Logged in" and returns false. A member number of 0 passes.
     */
    protected boolean didProcessAPI(int subType) {
        if (!Stove.isInitialize()) {
            BaseResult baseResult = new BaseResult(subType, mRequestId, 39005, "No Initialized");
            StoveNotifier.notifyResult(StoveGson.gson.toJson(baseResult));
            return false;
        }

        if (Stove.getMemberNo() < 0) {
            BaseResult baseResult = new BaseResult(subType, mRequestId, 39006, "No Logged in");
            StoveNotifier.notifyResult(StoveGson.gson.toJson(baseResult));
            return false;
        }

        return true;
    }

    /**
     * Same checks as the overload above, followed by a key check. params must be non-null.
     */
    protected boolean didProcessAPI(int subType, JSONObject params, String requiredParam) {
        if (!Stove.isInitialize()) {
            BaseResult baseResult = new BaseResult(subType, mRequestId, 39005, "No Initialized");
            StoveNotifier.notifyResult(StoveGson.gson.toJson(baseResult));
            return false;
        }

        if (Stove.getMemberNo() < 0) {
            BaseResult baseResult = new BaseResult(subType, mRequestId, 39006, "No Logged in");
            StoveNotifier.notifyResult(StoveGson.gson.toJson(baseResult));
            return false;
        }

        // Checks only that the key exists. A key that holds JSONObject.NULL still passes.
        if (!params.has(requiredParam)) {
            BaseResult baseResult = new BaseResult(subType, mRequestId, 39002, "Invalid Param");
            StoveNotifier.notifyResult(StoveGson.gson.toJson(baseResult));
            return false;
        }

        return true;
    }

    /**
     * apiCode becomes the result type. A null or empty description is replaced by "Invalid Param",
     * and the code is always 39002.
     */
    protected void notifyResultException(int apiCode, String description) {
        if (TextUtils.isEmpty(description)) {
            description = "Invalid Param";
        }
        BaseResult baseResult = new BaseResult(apiCode, mRequestId, 39002, description);
        StoveNotifier.notifyResult(StoveGson.gson.toJson(baseResult));
    }
}
