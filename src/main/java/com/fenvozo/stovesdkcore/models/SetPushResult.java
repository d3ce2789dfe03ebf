package com.fenvozo.stovesdkcore.models;

/**
 * Server answer to a push-state change.
 */
public class SetPushResult extends BaseResult {
}
