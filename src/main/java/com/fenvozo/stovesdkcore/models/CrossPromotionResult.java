package com.fenvozo.stovesdkcore.models;

import com.fenvozo.stovesdkcore.utils.StoveGson;

/**
 * Server answer to the cross-promotion request. toString gives its JSON, which is what
 * StoveShare stores.
 */
public class CrossPromotionResult extends BaseResult {

    @Override
    public String toString() {
        return StoveGson.gson.toJson(this);
    }
}
