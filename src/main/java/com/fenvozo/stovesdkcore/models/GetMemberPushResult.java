package com.fenvozo.stovesdkcore.models;

import java.util.Map;

/**
 * Server answer to the member push-info get / set; it is forwarded to the game as api 22 / 21,
 * with the member's push consents (game_service_push_yn, game_service_push_night_yn).
 */
public class GetMemberPushResult extends BaseResult {
    private Map<String, String> member_push_info;
}
