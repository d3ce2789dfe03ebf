/*
 * Drives the SDK through a Game harness under Robolectric. Each test sends text commands with
 * game.call, which returns a request id, and reads the JSON of the last callback of a named kind
 * through last(), checking its request_id, api_id, return_code and login_info. A fresh Game is
 * made before each test and stopped after it, and member() creates an e-mail account on the
 * harness server so the login tests have one to find. Every test issues "invoke 0 {}" before its
 * other invoke commands.
 */
package com.sg.fennovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;

import com.fenvozo.stovesdk.R;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Initialize, the logins and the login screens, logout and unregister. */
@RunWith(RobolectricTestRunner.class)
public class AccountApiJobsTest {
    /**
     * PASSWORD is shared by member() and the e-mail logins, so those logins match the account it
     * creates.
     */
    static final String EMAIL = "player@example.com", PASSWORD = "secret12";
    private Game game;

    @Before
    public void start() throws Exception {
        game = new Game();
    }

    @After
    public void stop() {
        game.stop();
    }

    private JSONObject last(String method) throws Exception {
        return new JSONObject(game.last(method));
    }

    /** An e-mail account made on the server, as the member would have made it elsewhere; its member_no. */
    static long member(Game game, String email) throws Exception {
        // The account is created with join_type 1, and its member_no is read from account_info in
        // the answer.
        String answer = game.post("/auth/v3/member", "{\"join_type\":1,\"member_id\":\"" + email + "\",\"password\":\"" + PASSWORD + "\"}");
        return new JSONObject(answer).getJSONObject("account_info").getLong("member_no");
    }

    @Test
    public void withoutNetworkOrServerTheCallsAnswer39001() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // Clearing the active network makes the device look offline; the original value is kept so
        // it can be restored below.
        shadowOf(cm).setActiveNetworkInfo(null);
        game.call("invoke 0 {}");
        assertEquals(39001, last("OnInitialize").getInt("return_code"));

        // The network is restored so initialize and the guest login succeed, and then the harness
        // server is stopped, which gives the same 39001 code with the request id still matched.
        shadowOf(cm).setActiveNetworkInfo(online);
        game.call("invoke 0 {}");
        game.call("invoke 16 {}");
        // A first guest login finishes only after agreeTerms, which is why OnLogin is read after
        // this call.
        game.agreeTerms();
        game.server.stop();
        String id = game.call("invoke 7 {\"character_no\":77}");
        JSONObject set = last("OnSetCharacter");
        assertEquals(id, set.getString("request_id"));
        assertEquals(39001, set.getInt("return_code"));
    }

    @Test
    public void guestLoginTellsItsRequestAndTheSavedLoginComesBackAfterARestart() throws Exception {
        game.call("invoke 0 {}");
        String id = game.call("invoke 16 {}");
        game.agreeTerms();
        JSONObject login = last("OnLogin");
        assertEquals(id, login.getString("request_id"));
        assertEquals(16, login.getInt("api_id"));
        assertEquals(0, login.getInt("return_code"));
        assertEquals(0, login.getJSONObject("login_info").getInt("account_type"));
        long memberNo = login.getJSONObject("login_info").getLong("member_no");

        // After each restart, both auto-login commands must return the same member_no, so the
        // saved guest login outlives the restart.
        for (String autoLogin : new String[]{"invoke 29", "invoke 1 {}"}) {
            game.restart();
            game.call("invoke 0 {}");
            id = game.call(autoLogin);
            login = last("OnLogin");
            assertEquals(id, login.getString("request_id"));
            assertEquals(0, login.getInt("return_code"));
            assertEquals(memberNo, login.getJSONObject("login_info").getLong("member_no"));
        }
    }

    @Test
    public void withNoSavedLoginTheLoginScreenOpensAndLogsIn() throws Exception {
        member(game, EMAIL);
        game.call("invoke 0 {}");
        game.call("invoke 29");
        // With no saved login, "invoke 29" answers OnBaseModel with 39015 instead of logging in,
        // while "invoke 1 {}" opens the login screen.
        assertEquals(39015, last("OnBaseModel").getInt("return_code"));

        String id = game.call("invoke 1 {}");
        assertEquals("StoveActivity [StartFragment]", game.screen());
        ((EditText) game.top().findViewById(R.id.stove_login_etAccount)).setText(EMAIL);
        ((EditText) game.top().findViewById(R.id.stove_login_etPassword)).setText(PASSWORD);
        View login = game.top().findViewById(R.id.stove_login_btnLogin);
        // The button must be visible before it is clicked for the click to stand for a real user
        // action.
        assertTrue(login.isShown());
        login.performClick();
        // Settling lets the login finish before OnLogin is read.
        game.settle();

        JSONObject answer = last("OnLogin");
        assertEquals(id, answer.getString("request_id"));
        assertEquals(0, answer.getInt("return_code"));
        assertEquals(EMAIL, answer.getJSONObject("login_info").getString("member_id"));
        assertEquals("MainActivity", game.screen());
    }

    @Test
    public void googleAndFacebookSignInLogInTheirOwnMembersAndABackedOutOneIsTold() throws Exception {
        game.call("invoke 0 {}");
        // Makes the next Google sign-in back out, which gives 39003 and leaves the game on
        // MainActivity.
        SignInHubActivity.cancelNext();
        String id = game.call("invoke 1 {\"account_type\":9}");
        assertEquals(id, last("OnLogin").getString("request_id"));
        assertEquals(39003, last("OnLogin").getInt("return_code"));
        assertEquals("MainActivity", game.screen());

        game.call("invoke 1 {\"account_type\":9}");
        game.agreeTerms();
        JSONObject google = last("OnLogin").getJSONObject("login_info");
        assertEquals(9, google.getInt("account_type"));
        assertTrue(google.getString("email").endsWith("@gmail.com"));
        assertEquals("MainActivity", game.screen());
        // Each provider login is separated by a logout.
        game.call("invoke 2");
        game.call("invoke 1 {\"account_type\":2}");
        game.agreeTerms();
        JSONObject facebook = last("OnLogin").getJSONObject("login_info");
        assertEquals(2, facebook.getInt("account_type"));
        // Each provider has its own member.
        assertNotEquals(google.getLong("member_no"), facebook.getLong("member_no"));
        assertEquals("MainActivity", game.screen());
        game.call("invoke 2");
        // A repeated Google sign-in returns the first Google member, without another agreeTerms.
        game.call("invoke 1 {\"account_type\":9}");
        assertEquals(google.getLong("member_no"), last("OnLogin").getJSONObject("login_info").getLong("member_no"));
    }

    @Test
    public void aGuestLinksToAnEmailAccountWithItsCharacter() throws Exception {
        long memberNo = member(game, EMAIL);
        game.call("invoke 0 {}");
        game.call("invoke 16 {}");
        game.agreeTerms();
        game.call("invoke 7 {\"character_no\":77}");

        // The link answer arrives as OnLogin with api_id 36, and it carries the e-mail member's
        // member_no rather than the guest's.
        String id = game.call("invoke 36 {\"link_account_type\":3,\"email\":\"" + EMAIL + "\",\"password\":\"" + PASSWORD + "\"}");
        JSONObject link = last("OnLogin");
        assertEquals(id, link.getString("request_id"));
        assertEquals(36, link.getInt("api_id"));
        assertEquals(0, link.getInt("return_code"));
        assertEquals(memberNo, link.getJSONObject("login_info").getLong("member_no"));
        game.call("invoke 7 {\"character_no\":77}"); // the server refuses another member's character
        assertEquals(0, last("OnSetCharacter").getInt("return_code"));
    }

    @Test
    public void aRefusedLoginGetsTheServersCode() throws Exception {
        member(game, EMAIL);
        game.call("invoke 0 {}");
        // An account_type 10 login with a wrong password gets the server's own code, 10102, passed
        // through.
        String id = game.call("invoke 1 {\"account_type\":10,\"email\":\"" + EMAIL + "\",\"password\":\"wrong-password\"}");
        assertEquals(id, last("OnLogin").getString("request_id"));
        assertEquals(10102, last("OnLogin").getInt("return_code"));

        // An unknown refresh token under account_type 11 gets 11235 and leaves the screen on
        // MainActivity.
        game.call("invoke 1 {\"account_type\":11,\"refresh_token\":\"unknown\"}");
        assertEquals(11235, last("OnLogin").getInt("return_code"));
        assertEquals("MainActivity", game.screen());
    }

    @Test
    public void logoutAndUnregisterEndTheLoginAndNeedOne() throws Exception {
        member(game, EMAIL);
        game.call("invoke 0 {}");
        game.call("invoke 1 {\"account_type\":10,\"email\":\"" + EMAIL + "\",\"password\":\"" + PASSWORD + "\"}");
        String id = game.call("invoke 2");
        assertEquals(id, last("OnLogout").getString("request_id"));
        assertEquals(0, last("OnLogout").getInt("return_code"));
        // The logout must also have been reported to the log endpoint as an action_type of logout.
        assertTrue(standin.LogEndpoints.received().toString().contains("\"action_type\":\"logout\""));
        game.call("invoke 2");
        // With no login, both logout and unregister answer 39006.
        assertEquals(39006, last("OnLogout").getInt("return_code"));
        game.call("invoke 3");
        assertEquals(39006, last("OnUnregister").getInt("return_code"));

        game.call("invoke 1 {\"account_type\":10,\"email\":\"" + EMAIL + "\",\"password\":\"" + PASSWORD + "\"}");
        id = game.call("invoke 3");
        assertEquals(id, last("OnUnregister").getString("request_id"));
        assertEquals(0, last("OnUnregister").getInt("return_code"));
        game.call("invoke 1 {\"account_type\":10,\"email\":\"" + EMAIL + "\",\"password\":\"" + PASSWORD + "\"}");
        // Once the account is unregistered, the same credentials no longer log in.
        assertNotEquals(0, last("OnLogin").getInt("return_code"));

        // A guest comes back after a logout; after unregistering, a new guest is made.
        game.call("invoke 16 {}");
        game.agreeTerms();
        long guest = last("OnLogin").getJSONObject("login_info").getLong("member_no");
        game.call("invoke 2");
        game.call("invoke 16 {}");
        // A returning guest gets its old member_no back without agreeTerms.
        assertEquals(guest, last("OnLogin").getJSONObject("login_info").getLong("member_no"));
        game.call("invoke 3");
        game.call("invoke 16 {}");
        game.agreeTerms();
        assertEquals(0, last("OnLogin").getInt("return_code"));
        // After unregistering, the guest login needs agreeTerms again and makes a different
        // member.
        assertNotEquals(guest, last("OnLogin").getJSONObject("login_info").getLong("member_no"));
    }
}
