package com.fenvozo.stovesdkcore.models;

/**
 * Permission-state notification (api 12): the permission asked about and whether it may be
 * asked again.
 */
public class HasGrantedPermission extends BaseResult {

    private String permission;
    private boolean is_re_ask;

    public HasGrantedPermission(String requestId, int return_code, String return_message, String permission, boolean isReAsk) {
        super(12, requestId, return_code, return_message);
        this.permission = permission;
        this.is_re_ask = isReAsk;
    }
}
