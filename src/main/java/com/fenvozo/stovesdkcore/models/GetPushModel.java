/*
 * Builds the api 8 push-state reply to the game; the three-argument constructor leaves is_active
 * unset, the four-argument one fills it.
 */
package com.fenvozo.stovesdkcore.models;

/**
 * Get-push notification (api 8). is_active is left out (null) on failures.
 */
public class GetPushModel extends BaseResult {

    /**
     * Boxed so a failure reply keeps null rather than false.
     */
    private Boolean is_active;

    public GetPushModel(String requestId, int return_code, String return_message) {
        super(8, requestId, return_code, return_message);
    }

    public GetPushModel(String requestId, int return_code, String return_message, boolean isActive) {
        super(8, requestId, return_code, return_message);
        this.is_active = isActive;
    }
}
