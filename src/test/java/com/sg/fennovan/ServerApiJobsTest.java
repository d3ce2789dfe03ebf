/*
 * Exercises the server calls a logged-in member can make through invoke commands. Before each
 * test, a member with character 77 "Hero" is created on the test server and signed in with
 * account_type 10. The answer helper sends one command, reads the last event of the given name,
 * and checks that its request_id equals the id game.call returned and that its return_code is 0.
 * Within a test, calls run in order, so later checks see the server state that earlier calls
 * changed. The game is stopped after each test.
 */
package com.sg.fennovan;

import static com.sg.fennovan.AccountApiJobsTest.EMAIL;
import static com.sg.fennovan.AccountApiJobsTest.PASSWORD;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The account's server calls once a member is logged in. */
@RunWith(RobolectricTestRunner.class)
public class ServerApiJobsTest {
    private Game game;
    private long memberNo;

    @Before
    public void start() throws Exception {
        game = new Game();
        // memberNo is the number of the account signed in below, used by the search and character
        // checks.
        memberNo = AccountApiJobsTest.member(game, EMAIL);
        game.server.addCharacter(memberNo, 77, "Hero", "w1");
        game.call("invoke 0 {}");
        game.call("invoke 1 {\"account_type\":10,\"email\":\"" + EMAIL + "\",\"password\":\"" + PASSWORD + "\"}");
    }

    @After
    public void stop() {
        game.stop();
    }

    /** The answer the game got under this method for the call, checked for its request id and success. */
    private JSONObject answer(String method, String call) throws Exception {
        String id = game.call(call);
        // Only the latest event of that name is read, so each check must follow its own call
        // directly.
        JSONObject answer = new JSONObject(game.last(method));
        // The command text is the failure message, which names the call that went wrong.
        assertEquals(call, id, answer.getString("request_id"));
        assertEquals(call, 0, answer.getInt("return_code"));
        return answer;
    }

    @Test
    public void configCharacterAndTokens() throws Exception {
        // The secure web address in the config equals the test server's base URL.
        assertEquals(game.server.baseUrl(), answer("OnConfigInfo", "invoke 6").getJSONObject("config_info").getString("SDK_WEB_SECURE_ADDRESS"));
        JSONObject set = answer("OnSetCharacter", "invoke 7 {\"character_no\":77}");
        assertEquals(77, set.getLong("character_no"));
        assertEquals("Hero", set.getString("character_name"));
        assertFalse(answer("OnGameAccessToken", "invoke 10").getString("game_access_token").isEmpty());

        // invoke 104 must return the same token that getAccessToken gives.
        assertEquals(game.call("getAccessToken"), answer("OnResult", "invoke 104").getString("access_token"));
    }

    @Test
    public void pushSettings() throws Exception {
        assertTrue(answer("OnGetPush", "invoke 8").getBoolean("is_active"));
        answer("OnSetPush", "invoke 9 {\"is_active\":false}");
        assertFalse(answer("OnGetPush", "invoke 8").getBoolean("is_active"));

        // Without "type", invoke 21 is answered with 39002. With type 1, the value is stored and
        // read back by invoke 22.
        game.call("invoke 21 {\"value\":\"N\"}");
        assertEquals(39002, new JSONObject(game.last("OnBaseModel")).getInt("return_code"));
        JSONObject set = answer("OnBaseModel", "invoke 21 {\"type\":1,\"value\":\"N\"}");
        assertEquals("N", set.getJSONObject("member_push_info").getString("game_service_push_yn"));
        assertEquals("N", answer("OnBaseModel", "invoke 22").getJSONObject("member_push_info").getString("game_service_push_yn"));
    }

    @Test
    public void loginHistoryPasswordEmailCouponAndMemberSearch() throws Exception {
        assertEquals(EMAIL, answer("OnLoginHistory", "invoke 31").getJSONArray("email_list").getString(0));
        // After the change succeeds, the old password no longer works.
        answer("OnResult", "invoke 33 {\"current_password\":\"" + PASSWORD + "\",\"new_password\":\"other-secret1\"}");
        game.call("invoke 33 {\"current_password\":\"" + PASSWORD + "\",\"new_password\":\"third-secret1\"}");
        assertEquals(10104, new JSONObject(game.last("OnResult")).getInt("return_code")); // the old one no longer holds
        answer("OnResult", "invoke 34 {\"email\":\"" + EMAIL + "\"}");
        assertEquals(EMAIL, game.server.mails().get(0)[0]);

        answer("OnResult", "invoke 105 {\"email\":\"new@example.com\"}");
        JSONObject certification = answer("OnEmailCertification", "invoke 106 {}");
        assertEquals("new@example.com", certification.getString("email"));
        assertFalse(certification.getBoolean("certified_email"));

        // Character 77 is set before the coupon and the character-name search, as it is in the
        // friends test.
        game.call("invoke 7 {\"character_no\":77}");
        game.server.addCoupon("WELCOME");
        answer("OnResult", "invoke 107 {\"coupon_id\":\"WELCOME\"}");
        JSONArray found = answer("OnMemberInfo", "invoke 108 {\"search_type\":\"CHARACTER_NAME\",\"values\":[\"Hero\"]}").getJSONArray("account_infos");
        assertEquals(memberNo, found.getJSONObject(0).getLong("member_no"));
    }

    @Test
    public void gameFriendsAddAndList() throws Exception {
        long friendNo = AccountApiJobsTest.member(game, "friend@example.com");
        game.server.addCharacter(friendNo, 88, "Friend", "w1");
        game.call("invoke 7 {\"character_no\":77}");

        // friend_add_type 0 sends the friend's member and character numbers. The answer lists the
        // added character.
        JSONArray added = answer("OnResult", "invoke 200 {\"friend_add_type\":0,\"friends_info\":[{\"to_member_no\":" + friendNo
                + ",\"to_character_no\":88}]}").getJSONArray("value");
        assertEquals(88, added.getJSONObject(0).getLong("character_no"));
        JSONObject list = answer("OnResult", "invoke 201 {}");
        assertEquals("Friend", list.getJSONArray("value").getJSONObject(0).getString("nickname"));
        // One friend added gives a total_count of 1 in the list's pagination.
        assertEquals(1, list.getJSONObject("pagination").getInt("total_count"));
    }

    @Test
    public void termsGetAndSet() throws Exception {
        JSONObject terms = answer("OnResult", "invoke 1101 {\"terms_flag\":1}");
        // terms_flag 1 returns three terms, and the first of them is required.
        assertEquals(3, terms.getJSONArray("terms_info_list").length());
        assertEquals("Y", terms.getJSONArray("terms_info_list").getJSONObject(0).getString("require_yn"));
        answer("OnBaseModel", "invoke 1102 {}");
    }
}
