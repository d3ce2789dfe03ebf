package com.fenvozo.stovesdkcore.models;

/**
 * Server answer to a refresh-token (auto) login.
 */
public class AutoLoginResult extends LoginResult {
}
