/*
 * Drives the SDK's screens the way a player would. Each test sends invoke commands as text through
 * call or ui, taps and types on the views that open, and then checks two things: the screen that
 * game.screen() names, and the JSON events reported back, such as OnLaunchUI, OnLogin, OnLogout
 * and OnUnregister. Within a test, game.server and the session carry over from one step to the
 * next, so later steps depend on what earlier ones left behind. For example, the push consent runs
 * after a ban has ended the session. tokenAnswer asks a web page's bridge for the access token and
 * reads the reply from the web view.
 */
package com.sg.fennovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvozo.stovesdk.R;
import com.fenvozo.stovesdk.stovejsbridge.StoveJSBridge;
import com.fenvozo.stovesdkcore.data.StoveShare;
import com.fenvozo.stovesdkcore.utils.S;
import com.google.gson.JsonParser;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** LaunchUI and the SDK's screens, driven as a player would. */
@RunWith(RobolectricTestRunner.class)
public class ScreenJobsTest extends ScreenHands {
    /**
     * Walks ui_num through three states: logged out, guest and member. Each screen that opens must
     * be found, closed, and reported once as "Closed UI - n" with its number.
     */
    @Test
    public void launchUiOpensTheScreenOfEachUiNumberAndReportsItsClose() throws Exception {
        start();
        // Before any sign-in, ui_num 4 (settings in the table below) gets an immediate answer of
        // 39006 instead of a screen.
        assertEquals(39006, call("invoke 4 {\"ui_num\":4}", "OnLaunchUI").getInt("return_code"));
        // 17 opens the member login while logged out as well; its close answers 39003 and Closed UI - 17.
        call("invoke 4 {\"ui_num\":17}", null);
        assertEquals("StoveActivity [StoveLoginFragment]", game.screen());
        // The login fragment's root is looked up under R.id.stove_container. Tapping its last
        // child ends the screen, which the next two checks read as 39003 on OnLogin and "Closed UI
        // - 17".
        ViewGroup login = (ViewGroup) ((FragmentActivity) game.top()).getSupportFragmentManager().findFragmentById(R.id.stove_container).getView();
        tapView(login.getChildAt(login.getChildCount() - 1));
        assertEquals(39003, since("OnLogin").getInt("return_code"));
        assertEquals("Closed UI - 17", since("OnLaunchUI").getString("return_message"));
        // invoke 16 followed by the terms screen signs a guest in. After that, an invoke 4 with no
        // ui_num is answered with 39002.
        call("invoke 16 {}", null);
        game.agreeTerms();
        assertEquals(39002, call("invoke 4 {}", "OnLaunchUI").getInt("return_code"));
        // ui_num, screen, a view of it, the button that closes it (reported as "Closed UI - n")
        Object[][] screens = {
                {1, "WebViewFragment", "webview", "closeWebview"}, {2, "WebViewFragment", "webview", "ib_close"},
                {3, "WebViewFragment", "webview", "ib_close"}, {5, "WebViewFragment", "webview", "ib_close"},
                {6, "WebViewFragment", "webview", "ib_close"}, {12, "WebViewFragment", "webview", "ib_close"},
                {13, "WebViewFragment", "webview", "ib_close"}, {4, "SettingFragment", "Log out", null},
                {7, "CrossPromotionFragment", "btnExit", "btnPrevious"}, {23, "OfferWallFragment", "webview", "btnClose"},
                {11, "UserAgreeNewFragment", "Agree to all", null},
                {30, "LoadAccountLoginByEmailFragment", "Link account", null}};
        // Each row opens its number, checks the screen with the ui_num in the failure message,
        // finds one of its views by name, and then closes it by one of three paths.
        for (Object[] s : screens) {
            call("invoke 4 {\"ui_num\":" + s[0] + "}", null);
            assertEquals("ui_num " + s[0], "StoveActivity [" + s[1] + "]", game.screen());
            view((String) s[2]);
            if ("btnClose".equals(s[3])) { // the offer wall's close shows the close art of the other screens (ib_close)
                assertEquals(R.drawable.selector_btn_popup_close, shadowOf(view("btnClose").getBackground()).getCreatedFromResId());
            }
            // The mark is taken after the screen is open and before it closes, so the checks below
            // look at the close's report.
            mark();
            if ("closeWebview".equals(s[3])) { // the page's own close
                // The access token goes to the page the SDK opened, and to no page of another host.
                assertTrue(tokenAnswer(null).contains(game.call("getAccessToken")));
                assertTrue(tokenAnswer("http://elsewhere.test/").contains("not allowed"));
                ((StoveJSBridge) shadowOf((WebView) view("webview")).getJavascriptInterface(StoveJSBridge.BRIDGE_KEYWORD)).invoke("closeWebview", "{}", "");
                // Settling lets the bridge's closeWebview take effect before the screen is
                // checked.
                game.settle();
            } else if (s[3] != null) {
                tap((String) s[3]);
            } else {
                // Rows with no close button leave through back and then closeScreen.
                game.call("back");
                closeScreen();
            }
            assertEquals("MainActivity", game.screen());
            // The terms and link-account rows get no close-report check here.
            if (!s[1].equals("UserAgreeNewFragment") && !s[1].equals("LoadAccountLoginByEmailFragment")) {
                JSONObject closed = since("OnLaunchUI");
                // Exactly one OnLaunchUI is expected per close; a second report would fail this
                // line.
                assertEquals(1, count("OnLaunchUI"));
                assertEquals("Closed UI - " + s[0], closed.getString("return_message"));
                // The report echoes ui_num as an int, which matches s[0] through autoboxing.
                assertEquals(s[0], closed.getInt("ui_num"));
            }
        }
        // The cross-promotion screen's exit button reports 32004 instead of a close message.
        call("invoke 4 {\"ui_num\":7}", null);
        tap("btnExit");
        assertEquals(32004, since("OnLaunchUI").getInt("return_code"));
        // 11's terms, then its register screen, turn the guest into a member.
        call("invoke 4 {\"ui_num\":11}", null);
        game.agreeTerms();
        // The first argument of type picks the field by position: 0 is the e-mail, and 1 and 2 are
        // the password and its repeat.
        type(0, "member@test.dev");
        type(1, "secret1");
        type(2, "secret1");
        tap(game.top().getString(R.string.register_ui_button_confirm));
        // account_type 1 in the login report shows that the guest is now a member.
        assertEquals(1, since("OnLogin").getJSONObject("login_info").getInt("account_type"));
        // An unknown ui_num, and 11 for a member, are refused once.
        for (int uiNum : new int[]{99, 11}) {
            call("invoke 4 {\"ui_num\":" + uiNum + "}", null);
            // Both 99 and 11 get the same 39002 seen earlier for an invoke 4 without ui_num, and
            // the game stays on MainActivity.
            assertEquals(39002, first("OnLaunchUI").getInt("return_code"));
            assertEquals(1, count("OnLaunchUI"));
            assertEquals("MainActivity", game.screen());
        }
        // 17 logs the player out and opens the member login.
        call("invoke 4 {\"ui_num\":17}", null);
        assertEquals("StoveActivity [StoveLoginFragment]", game.screen());
        // Because 17 logged the player out, ui_num 4 is answered with 39006 again, as it was at
        // the start of the test.
        assertEquals(39006, call("invoke 4 {\"ui_num\":4}", "OnLaunchUI").getInt("return_code"));
        type(0, "member@test.dev");
        type(1, "secret1");
        tapView(view(R.string.login_ui_button_login, Button.class));
        // The member created through ui_num 11 above signs in here with the same e-mail.
        assertEquals("member@test.dev", since("OnLogin").getJSONObject("login_info").getString("member_id"));
    }

    /**
     * Checks popup notices in two forms: as a StoveActivity screen, and as an overlay on
     * MainActivity.
     */
    @Test
    public void popupNoticesOpenOverTheGameAndInTheirOwnScreen() throws Exception {
        game = new Game();
        StoveShare.getInstance(game.top()).edit().putString("key_popup_noticelist_info", "n1100001_19990101").commit();
        call("invoke 0 {}", "OnInitialize");
        assertEquals("", StoveShare.getPopupNoticeListTable(game.top())); // the past days' "not today" entries go
        // The server gets a manual notice named "lobby" and a popup notice "n1" before the guest
        // signs in.
        game.server.setManualNotice("lobby", game.server.baseUrl() + "/notice/lobby");
        game.server.addPopupNotice("n1", 1);
        call("invoke 16 {}", null);
        game.agreeTerms();
        // popupnotice_param selects the manual notice by name. Without launch_type, it opens in
        // its own StoveActivity screen, which back closes.
        call("invoke 4 {\"ui_num\":9,\"popupnotice_param\":\"lobby\"}", null);
        assertEquals("StoveActivity [PopupNoticeFragment]", game.screen());
        game.call("back");
        assertEquals("Closed UI - 9", since("OnLaunchUI").getString("return_message"));
        // With launch_type set to launch_overlay_type, MainActivity stays the screen and the web
        // view is laid over it.
        call("invoke 4 {\"ui_num\":9,\"popupnotice_param\":\"lobby\",\"launch_type\":\"launch_overlay_type\"}", null);
        assertEquals("MainActivity", game.screen());
        view("webview");
        assertTrue(tokenAnswer(null).contains(game.call("getAccessToken")));
        assertTrue(tokenAnswer("http://elsewhere.test/").contains("not allowed"));
        tap("ib_close");
        assertEquals("Closed UI - 9", since("OnLaunchUI").getString("return_message"));
        // Overlay number 8 uses its own view id and close button (bt_close) rather than webview
        // and ib_close.
        call("invoke 4 {\"ui_num\":8,\"launch_type\":\"launch_overlay_type\"}", null);
        view("activity_popupnotice_webview");
        tap("bt_close");
        assertEquals("Closed UI - 8", since("OnLaunchUI").getString("return_message"));
    }

    /**
     * Opens the screens by action name through ui, and then checks what the terms, notice, ban and
     * push screens report on OnLogin.
     */
    @Test
    public void eachStoveUiNumberOpensItsScreen() throws Exception {
        start();
        call("invoke 16 {}", null);
        game.agreeTerms();
        // action, message, screen, a view of it
        String[][] screens = {
                {"START", null, "StartFragment", "stove_login_tvGuest"},
                {"LOGIN_INPUT_ACCOUNT", null, "StartFragment", "stove_login_etAccount"},
                {"TERMS_GUEST", "{}", "UserAgreeNewFragment", "Agree to all"},
                {"JOIN", "{\"stove_join_type\":1}", "UserAgreeNewFragment", "Agree to all"},
                {"SETTING", null, "SettingFragment", "Terms of service"},
                {"SMS_AGREE_GUEST", null, "UserAgreeNewFragment", "stove_container"},
                {"CHANGE_PASSWD", null, "ChangePasswdFragment", "stove_login_etPassword"},
                {"UPDATE", "{\"update_code\":1}", "UpdateFragment", "bt_update_update"}};
        // Each row opens its action, checks the screen with the action name in the failure
        // message, finds a view, and closes the screen.
        for (String[] s : screens) {
            ui(s[0], s[1]);
            assertEquals(s[0], "StoveActivity [" + s[2] + "]", game.screen());
            view(s[3]);
            closeScreen();
        }
        // Terms (1) and SMS agreement (20): once the player agrees, the login goes on.
        for (String action : new String[]{"TERMS", "SMS_AGREE"}) {
            // After the terms are agreed, OnLogin carries 0 and the game is back on MainActivity.
            ui(action, "{}");
            game.agreeTerms();
            assertEquals(0, since("OnLogin").getInt("return_code"));
            assertEquals("MainActivity", game.screen());
        }
        // A server with no terms: the login goes on at once.
        game.server.route("/member/v3/get_terms/", c -> standin.StandInServer.Reply.status(200, "{\"return_code\":0,\"terms_info_list\":[]}"));
        ui("TERMS", "{}");
        assertEquals(0, since("OnLogin").getInt("return_code"));
        assertEquals("MainActivity", game.screen());
        // One optional term, left unticked, is sent as not agreed.
        String[] sent = new String[1];
        game.server.route("/member/v3/get_terms/", c -> standin.StandInServer.Reply.status(200, "{\"return_code\":0,\"terms_info_list\":"
                + "[{\"term_type\":4,\"term_seq\":1,\"title\":\"Game notifications\",\"term_url\":\"about:blank\",\"use_yn\":\"Y\",\"require_yn\":\"N\"}]}"));
        game.server.route("/member/v3/set_terms", c -> {
            sent[0] = c.body;
            return standin.StandInServer.Reply.status(200, "{\"return_code\":0}");
        });
        ui("TERMS", "{}");
        // Agree is tapped without ticking the only term, which is optional (require_yn N).
        tap(game.top().getString(R.string.useragree_ui_button_agree));
        assertTrue(sent[0], sent[0].contains("\"agreement_yn\":\"N\""));
        assertEquals(0, since("OnLogin").getInt("return_code"));
        // Notice code 1 shows the message text, and its button reports 39004 on OnLogin.
        ui("NOTICE", "{\"notice_code\":1,\"notice_title\":\"Maintenance\",\"notice_message\":\"Back at six\"}");
        assertEquals("Back at six", ((TextView) view("tv_notice_content")).getText().toString());
        tap("bt_notice_notice");
        assertEquals(39004, since("OnLogin").getInt("return_code"));
        // Notice code 2 opens the ban screen. Its OK button reports 10122 with request id 77, the
        // same id the CHANGE_PASSWD screen's answer carries in passwordScreensDoTheirServerCalls.
        ui("BAN", "{\"notice_code\":2,\"notice_title\":\"Restricted\"}");
        view("tv_ban_member_content");
        tap("bt_ban_member_ok");
        JSONObject ban = since("OnLogin");
        assertEquals(10122, ban.getInt("return_code"));
        assertEquals("77", ban.getString("request_id"));
        // 301: the push consent is asked, sent, and the login reported.
        ui("PUSH", null);
        // The consent is an AlertDialog whose positive button carries the push-agree "yes" label.
        assertEquals(game.top().getString(R.string.login_autoguest_pushagree_button_yes), dialog().getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        answer(AlertDialog.BUTTON_POSITIVE);
        // The ban above ended the session, so the server refuses the consent: its message stays
        // until the player confirms it, and then the login is reported.
        assertNull(since("OnLogin"));
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, since("OnLogin").getInt("return_code"));
    }

    /**
     * Covers the update screen at a guest sign-in, and the wake-up and cancel-leaving dialogs at a
     * member login made through the screens.
     */
    @Test
    public void noticeUpdateSleepAndLeavingAtLoginOpenTheirScreens() throws Exception {
        start();
        // update_code 1 goes in the second argument of setNoticeInfo, and the guest sign-in stops
        // at UpdateFragment.
        game.server.setNoticeInfo(null, com.google.gson.JsonParser.parseString("{\"update_code\":1}").getAsJsonObject());
        call("invoke 16 {}", null);
        game.agreeTerms();
        assertEquals("StoveActivity [UpdateFragment]", game.screen());
        // Cancelling this update lets the login go on with 0.
        tap("bt_update_cancel");
        assertEquals(0, since("OnLogin").getInt("return_code"));
        // Clearing both answers lets the later logins go straight through.
        game.server.setNoticeInfo(null, null);
        call("invoke 2 {}", "OnLogout");
        joinByScreen("sleeper@test.dev", "secret1");
        long member = since("OnLogin").getJSONObject("login_info").getLong("member_no");
        call("invoke 2 {}", "OnLogout");
        game.server.setAccountState(member, true, null);
        logInByScreen("sleeper@test.dev", "secret1");
        assertEquals(S.getString(game.top(), "sleep_alert_notice_wakeup"), shadowOf(dialog()).getMessage().toString());
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, since("OnLogin").getInt("return_code"));
        call("invoke 2 {}", "OnLogout");
        game.server.setAccountState(member, false, "2030-01-01");
        logInByScreen("sleeper@test.dev", "secret1");
        assertEquals(S.getString(game.top(), "unregister_alert_notice_cancel", "2030-01-01"), shadowOf(dialog()).getMessage().toString());
        answer(AlertDialog.BUTTON_POSITIVE);
        // Confirming the cancel signs in the same member_no that joined above.
        assertEquals(member, since("OnLogin").getJSONObject("login_info").getLong("member_no"));
    }

    /**
     * For a ban, a notice and an update answered at a new guest's sign-in, the screen's button
     * reports the listed code, and a plain sign-in then succeeds.
     */
    @Test
    public void aBanNoticeOrUpdateAtANewGuestsSignInShowsItsScreenAndTheGameCanSignInAgain() throws Exception {
        // notice_info, update_info, the screen's button, what the game is told
        String[][] answers = {{"{\"notice_code\":2,\"notice_title\":\"Banned\"}", null, "bt_ban_member_ok", "10122"},
                {"{\"notice_code\":1}", null, "bt_notice_notice", "39004"}, {null, "{\"update_code\":2}", "bt_update_update", "39004"}};
        for (String[] a : answers) {
            // Stopping and starting again gives each row a new guest.
            stop();
            start();
            game.server.setNoticeInfo(a[0] == null ? null : JsonParser.parseString(a[0]).getAsJsonObject(),
                    a[1] == null ? null : JsonParser.parseString(a[1]).getAsJsonObject());
            call("invoke 16 {}", null);
            game.agreeTerms();
            tap(a[2]);
            assertEquals(Integer.parseInt(a[3]), since("OnLogin").getInt("return_code"));
            // The report carries lastId, a field of the base class, as its request_id.
            assertEquals(lastId, since("OnLogin").getString("request_id"));
            game.server.setNoticeInfo(null, null);
            // With the answers cleared, invoke 16 alone now yields OnLogin with 0 and no screen to
            // pass.
            assertEquals(0, call("invoke 16 {}", "OnLogin").getInt("return_code"));
        }
    }

    /**
     * The same sleep and leave states as above, for a guest, handled by dialogs alone.
     */
    @Test
    public void aSleepingGuestWakesAndALeavingGuestCancelsItsLeavingWithoutUi() throws Exception {
        start();
        call("invoke 16 {}", null);
        game.agreeTerms();
        long member = since("OnLogin").getJSONObject("login_info").getLong("member_no");
        call("invoke 2 {}", "OnLogout");
        game.server.setAccountState(member, true, null);
        call("invoke 16 {}", null);
        assertEquals(S.getString(game.top(), "sleep_alert_notice_wakeup"), shadowOf(dialog()).getMessage().toString());
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, since("OnLogin").getInt("return_code"));
        game.server.setAccountState(member, false, "2030-01-01");
        // After the restart, initialize runs again before invoke 1 meets the leaving account.
        game.restart();
        call("invoke 0 {}", "OnInitialize");
        call("invoke 1 {}", null);
        // A negative answer leaves the leaving state alone and opens the start screen, which is
        // closed. The second invoke 1 then confirms, and the same member_no comes back.
        answer(AlertDialog.BUTTON_NEGATIVE); // signs in otherwise: the start screen, closed
        closeScreen();
        call("invoke 1 {}", null);
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(member, since("OnLogin").getJSONObject("login_info").getLong("member_no"));
    }

    /**
     * A member joined through the join screen logs in through the login screen, and later through
     * the start screen's list of saved logins.
     */
    @Test
    public void anAccountJoinedOnTheJoinScreenLogsInOnTheLoginScreen() throws Exception {
        start();
        joinByScreen("player@test.dev", "secret1");
        JSONObject joined = since("OnLogin");
        assertEquals(0, joined.getInt("return_code"));
        assertEquals("player@test.dev", joined.getJSONObject("login_info").getString("member_id"));
        call("invoke 2 {}", "OnLogout");
        logInByScreen("player@test.dev", "secret1");
        JSONObject login = since("OnLogin");
        assertEquals(0, login.getInt("return_code"));
        // Join and login must report the same member_no.
        assertEquals(joined.getJSONObject("login_info").getLong("member_no"), login.getJSONObject("login_info").getLong("member_no"));
        assertEquals(3, login.getJSONObject("login_info").getJSONArray("terms_list").length()); // agreed on the terms screen before the join
        assertEquals("MainActivity", game.screen());
        // Another account signs in through 17, then out: the start screen offers both saved logins, and a tap signs one in.
        AccountApiJobsTest.member(game, AccountApiJobsTest.EMAIL);
        call("invoke 4 {\"ui_num\":17}", null);
        type(0, AccountApiJobsTest.EMAIL);
        type(1, AccountApiJobsTest.PASSWORD);
        tapView(view(R.string.login_ui_button_login, Button.class));
        call("invoke 2 {}", "OnLogout");
        call("invoke 1 {}", null);
        // With two saved logins, invoke 1 opens EasyLoginFragment, and each account shows as a
        // view named by its e-mail.
        assertEquals("StoveActivity [EasyLoginFragment]", game.screen());
        view(AccountApiJobsTest.EMAIL);
        tap("player@test.dev");
        // Tapping the first account's e-mail signs in its member_no, not the one signed in last.
        assertEquals(login.getJSONObject("login_info").getLong("member_no"), since("OnLogin").getJSONObject("login_info").getLong("member_no"));
    }

    /**
     * A guest links through ui_num 30 to an account that has a character, and the overwrite screen
     * sets the two sides' data apart.
     */
    @Test
    public void aGuestLinkingToAnAccountWithGameDataSeesItsOwnDataOnItsSide() throws Exception {
        start();
        long member = AccountApiJobsTest.member(game, AccountApiJobsTest.EMAIL);
        game.server.addCharacter(member, 501, "Character501", "w1");
        call("invoke 16 {}", null);
        game.agreeTerms();
        call("invoke 4 {\"ui_num\":30}", null);
        type(0, AccountApiJobsTest.EMAIL);
        type(1, AccountApiJobsTest.PASSWORD);
        tap(game.top().getString(R.string.settingswitchregular_ui_button_confirm));
        assertEquals("StoveActivity [ConnectOverwriteFragment]", game.screen());
        // The guest has no game data, so its side shows the "none" text. The account's
        // Character501 appears in the delete text.
        assertEquals(game.top().getString(R.string.overwrite_ui_content_none), ((TextView) view("tv_overwrite_info")).getText().toString());
        assertTrue(((TextView) view("tv_delete_info")).getText().toString().contains("Character501"));
        tap("bt_overwrite");
        // Overwriting signs in the account's member_no.
        assertEquals(member, since("OnLogin").getJSONObject("login_info").getLong("member_no"));
    }

    /**
     * Checks the first-time terms screen: which boxes exist, when Agree turns on, and which
     * agreements the server keeps.
     */
    @Test
    public void aFirstGuestJoinsWithTheTermsTicked() throws Exception {
        start();
        call("invoke 16 {}", null);
        // shows() renders the screen as text, with " | " between items. "[ ]" is an unticked box
        // and "(Agree off)" is a disabled Agree.
        assertEquals("Agree to the terms | [ ] | Agree to all | [ ] | Terms of Service | View | [ ] | Privacy Policy | View"
                + " | [ ] | Game notifications | View | (Agree off)", game.shows());
        tap("Terms of Service");
        // Tapping Game notifications here and again after Privacy Policy leaves it unticked: two
        // taps cancel out.
        tap("Game notifications");
        assertFalse(view("Agree").isEnabled()); // Privacy Policy, required, is not ticked
        tap("Privacy Policy");
        tap("Game notifications");
        tap("Agree");
        assertEquals(0, since("OnLogin").getInt("return_code"));
        call("invoke 2 {}", "OnLogout");
        // The second guest sign-in has no agreeTerms step. Its terms_list still holds the first
        // run's choices, term types 1 and 2 agreed and 4 not.
        JSONArray terms = call("invoke 16 {}", "OnLogin").getJSONObject("login_info").getJSONArray("terms_list");
        String agreed = "";
        for (int i = 0; i < terms.length(); i++) {
            agreed += terms.getJSONObject(i).getInt("term_type") + terms.getJSONObject(i).getString("agreement_yn") + " ";
        }
        assertEquals("1Y 2Y 4N ", agreed);
    }

    /**
     * With the e-mail field left empty, none of three login or join entries sends a request.
     */
    @Test
    public void anEmptyAccountFieldSendsNothing() throws Exception {
        start();
        final List<String> logins = new ArrayList<>();
        // Any login request is recorded and answered with 500, so a request that slipped through
        // would show up in logins.
        game.server.route("/auth/v3/login", c -> {
            logins.add(c.body);
            return standin.StandInServer.Reply.status(500, "not expected");
        });
        // account_type 12 leads through the terms to the e-mail sign-up, and account_type 1 leads
        // to the login screen. In both, the button stays disabled without an e-mail.
        call("invoke 1 {\"account_type\":12}", null);
        game.agreeTerms();
        view("Sign up with e-mail");
        // The join screen tells what the e-mail field wants and keeps Confirm off.
        assertEquals(game.top().getString(R.string.settingswitchregular_ui_layer_email), ((TextView) view(R.string.settingswitchregular_ui_layer_email)).getText().toString());
        type(1, "secret1");
        type(2, "secret1");
        assertFalse(view("Confirm").isEnabled());
        closeScreen();
        call("invoke 1 {\"account_type\":1}", null);
        type(1, "secret1");
        assertFalse(view(R.string.login_ui_button_login, Button.class).isEnabled());
        closeScreen();
        // The account-input start screen takes the tap, and its own check stops the request.
        ui("LOGIN_INPUT_ACCOUNT", null);
        type(1, "secret1");
        tap("stove_login_btnLogin");
        assertEquals("StoveActivity [StartFragment]", game.screen());
        assertNull(since("OnLogin"));
        // Neither the tap nor the screens above put a request on the login route.
        assertEquals(0, logins.size());
    }

    /**
     * Covers the forgotten-password mail, a change of password from settings, and the
     * CHANGE_PASSWD screen. Each new password is then used to sign in.
     */
    @Test
    public void passwordScreensDoTheirServerCalls() throws Exception {
        start();
        joinByScreen("forgetful@test.dev", "secret1");
        call("invoke 2 {}", "OnLogout");
        call("invoke 1 {\"account_type\":1}", null);
        tap(game.top().getString(R.string.findpassword_ui_label_title));
        assertEquals("StoveActivity [FindPasswordFragment]", game.screen());
        type(0, "forgetful@test.dev");
        tap(game.top().getString(R.string.findpassword_ui_button_emailsend));
        assertEquals(game.top().getString(R.string.findpassword_alert_notice_emailsend) + "\nforgetful@test.dev", shadowOf(dialog()).getMessage().toString());
        assertEquals("forgetful@test.dev", game.server.mails().get(0)[0]);
        answer(AlertDialog.BUTTON_POSITIVE);
        closeScreen();
        // Settings > account > password: the current one is checked, then the new one set.
        logInByScreen("forgetful@test.dev", "secret1");
        call("invoke 4 {\"ui_num\":4}", null);
        tap(game.top().getString(R.string.setting_ui_button_account));
        view("forgetful@test.dev");
        tap(game.top().getString(R.string.accountsetting_ui_button_password));
        // The current password is confirmed on one screen before the next screen takes the new one
        // and its repeat.
        type(0, "secret1");
        tap(game.top().getString(R.string.accountpassword_ui_button_confirm));
        type(0, "secret2");
        type(1, "secret2");
        tap(game.top().getString(R.string.passwordreset_ui_button_confirm));
        assertEquals(game.top().getString(R.string.passwordreset_alert_notice_changepassword), shadowOf(dialog()).getMessage().toString());
        answer(AlertDialog.BUTTON_POSITIVE);
        closeScreen();
        // 26: the change-password screen takes the current password, a new one and its repeat.
        ui("CHANGE_PASSWD", null);
        type(0, "secret2");
        type(1, "secret3");
        type(2, "secret3");
        tap(game.top().getString(R.string.passwordreset_ui_button_confirm));
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals("77", since("OnLogin").getString("request_id"));
        call("invoke 2 {}", "OnLogout");
        // Signing in with secret3 through account_type 10 and no screen proves the last change
        // reached the server.
        call("invoke 1 {\"account_type\":10,\"email\":\"forgetful@test.dev\",\"password\":\"secret3\"}", null);
        assertEquals(0, since("OnLogin").getInt("return_code"));
    }

    /**
     * From settings, it opens a term from the list, logs out, and then unregisters. The
     * unregistered account can no longer log in.
     */
    @Test
    public void settingListsTheTermsLogsOutAndUnregisters() throws Exception {
        start();
        joinByScreen("leaver@test.dev", "secret1");
        call("invoke 4 {\"ui_num\":4}", null);
        tap(game.top().getString(R.string.setting_ui_button_accessterms));
        ListView terms = (ListView) view("lv_terms");
        assertEquals("Privacy Policy", ((TextView) terms.getChildAt(1)).getText().toString());
        // Clicks the list's second row, passing position 1 and id 1.
        terms.performItemClick(terms.getChildAt(1), 1, 1);
        game.settle();
        assertEquals("StoveActivity [TermsDetailFragment]", game.screen());
        // Two backs leave the term detail and then the terms list, which returns to settings.
        game.call("back");
        game.call("back");
        tap(game.top().getString(R.string.setting_ui_button_logout));
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, since("OnLogout").getInt("return_code"));
        assertEquals("MainActivity", game.screen());
        logInByScreen("leaver@test.dev", "secret1");
        call("invoke 4 {\"ui_num\":4}", null);
        tap(game.top().getString(R.string.setting_ui_button_dropout));
        // Tapping unregister shows the second confirmation message, and a positive answer sends
        // it.
        assertEquals(game.top().getString(R.string.setting_alert_notice_dropoutsecond), shadowOf(dialog()).getMessage().toString());
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, since("OnUnregister").getInt("return_code"));
        logInByScreen("leaver@test.dev", "secret1");
        // After unregistering, the same e-mail and password bring the "check account or password"
        // dialog, and no OnLogin is reported.
        assertEquals(game.top().getString(R.string.check_account_or_password), shadowOf(dialog()).getMessage().toString());
        assertNull(since("OnLogin"));
    }

    /** What a page at pageUrl (null: the page the SDK opened) gets back when it asks the bridge for the access token. */
    private String tokenAnswer(String pageUrl) {
        WebView web = (WebView) view("webview");
        if (pageUrl != null) {
            // Loading pageUrl first makes another host's page the one asking the bridge.
            web.loadUrl(pageUrl);
        }
        ((StoveJSBridge) shadowOf(web).getJavascriptInterface(StoveJSBridge.BRIDGE_KEYWORD)).invoke("getAccessToken", "{}", "answer");
        game.settle();
        return shadowOf(web).getLastLoadedUrl();
    }
}
