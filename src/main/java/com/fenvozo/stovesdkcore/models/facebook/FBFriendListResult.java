package com.fenvozo.stovesdkcore.models.facebook;

import com.fenvozo.stovesdkcore.models.BaseResult;

/**
 * Facebook friend list result (api 23).
 */
public class FBFriendListResult extends BaseResult {

    public FBFriendListResult(String requestId, int return_code, String return_message) {
        super(23, requestId, return_code, return_message);
    }
}
