package com.fenvozo.stovesdkcore.models;

/**
 * Server answer to an unregister (account withdrawal).
 */
public class UnregisterResult extends BaseResult {
}
