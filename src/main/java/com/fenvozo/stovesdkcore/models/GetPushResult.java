package com.fenvozo.stovesdkcore.models;

/**
 * Server answer to a push-state read.
 */
public class GetPushResult extends BaseResult {

    private boolean is_active;

    public boolean isIs_active() { return is_active; }
}
