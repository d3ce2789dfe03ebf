package com.fenvozo.stovesdkcore.models;

/**
 * Server answer to the member push-info get / set; it is forwarded to the game as api 22 / 21.
 */
public class GetMemberPushResult extends BaseResult {
}
