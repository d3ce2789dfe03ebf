package com.fenvozo.stovesdkcore.models;

/**
 * Server answer to a logout.
 */
public class LogoutResult extends BaseResult {
}
