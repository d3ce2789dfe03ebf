package com.fenvozo.stovesdkcore.models;

/**
 * Server answer to a join (sign-up).
 */
public class JoinResult extends LoginResult {
}
