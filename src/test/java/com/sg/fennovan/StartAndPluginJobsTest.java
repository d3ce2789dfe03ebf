/*
 * Drives the game through a Game helper, whose call method sends a text command that stands for a
 * call from Unity, and reads what the game was sent back: last gives the newest payload on a named
 * callback, messages the queued messages. start() is the shared opening: it initializes and, if
 * asked, logs in and agrees to the terms. The tests cover launch by link, the lifecycle reaching
 * the heartbeat service and the event log, and permission results under the manifest's deny
 * action. They also cover the static getters, the codes for calls made too early or twice, web
 * messages, the keyboard's messages, the memory and CPU monitor, and chat preferences.
 */
package com.sg.fennovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Debug;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvozo.stovesdk.api.StoveSdk;
import com.fenvozo.stovesdk.utils.IngameChat;
import com.fenvozo.stovesdkcore.service.HeartbeatService;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.List;

import standin.LogEndpoints;

/** The start, the lifecycle, the Unity statics and the other plug-ins. */
@RunWith(RobolectricTestRunner.class)
public class StartAndPluginJobsTest {
    private Game game;

    @After
    public void stop() {
        // JUnit makes a new instance for each test, so this is null when a test failed before
        // assigning game.
        if (game != null) {
            game.stop();
        }
    }

    /**
     * Parses the newest payload on the named callback, such as OnInitialize, as a JSON object;
     * JSONObject throws if that text is not one.
     */
    private JSONObject last(String method) throws Exception {
        return new JSONObject(game.last(method));
    }

    /**
     * Invoke 0 initializes. With login, invoke 16 logs in and the terms are agreed to, which later
     * calls such as invoke 102 need (see gdsLocaleAndWebMessages).
     */
    private void start(boolean login) throws Exception {
        game = new Game();
        game.call("invoke 0 {}");
        if (login) {
            game.call("invoke 16 {}");
            game.agreeTerms();
        }
    }

    /**
     * Looks for the exact compact fragment "action_type":"<type>" in every event the log endpoint
     * received; a payload with spaces after the colon would not match.
     */
    private static boolean logged(String actionType) {
        for (String event : LogEndpoints.received()) {
            if (event.contains("\"action_type\":\"" + actionType + "\"")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void schemeAtLaunchReachesTheGameAndTheSdkAnswersIt() throws Exception {
        // A link of the game's scheme opens the game through Android's intent resolution.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("com.sg.fennovan://open?item=7")).addCategory(Intent.CATEGORY_BROWSABLE);
        Application app = RuntimeEnvironment.getApplication();
        // resolveActivity gives null when no activity declares this scheme, so this line throws
        // then; otherwise the game is launched with the explicit intent it resolved.
        game = new Game(link.setClassName(app, app.getPackageManager().resolveActivity(link, 0).activityInfo.name));
        assertEquals("com.sg.fennovan://open?item=7", game.last("OnScheme"));
        assertTrue(game.main.get().findViewById(com.fenvozo.stovesdk.R.id.unity_player) instanceof UnityPlayer);
        // call returns the request id the SDK assigned, which must come back in OnInitialize's
        // request_id.
        String id = game.call("invoke 0 {}");
        JSONObject init = last("OnInitialize");
        assertEquals(0, init.getInt("return_code"));
        assertEquals(id, init.getString("request_id"));
        // The config's log host is the test server's base URL plus /std_log.
        assertEquals(game.server.baseUrl() + "/std_log", init.getJSONObject("config_info").getString("LOG_HOST"));
    }

    @Test
    public void lifecycleReachesHeartbeatLogAndScheme() throws Exception {
        start(true);
        // A pause and then a resume must add deactivate and activate events beside the login event
        // that start logged.
        game.call("pause");
        game.call("resume");
        // While logged in the heartbeat service runs; after the activity is destroyed it must be
        // gone.
        assertNotNull(game.service(HeartbeatService.class));
        assertTrue(logged("login"));
        assertTrue(logged("deactivate"));
        assertTrue(logged("activate"));
        assertTrue(logged("heartbeat"));

        // A link that reaches the running activity as a new intent is also relayed through
        // OnScheme.
        game.main.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("fennovan://gift?id=3")));
        assertEquals("fennovan://gift?id=3", game.last("OnScheme"));

        game.main.pause().stop().destroy();
        // settle lets queued work finish before the service is checked.
        game.settle();
        assertNull(game.service(HeartbeatService.class));
    }

    /** The manifest's permission.deny.action, read again on the next resume. */
    private void denyAction(String action) {
        Application app = RuntimeEnvironment.getApplication();
        // Only the package info in Robolectric's package manager changes here; the pause and
        // resume that follow make the activity pick it up.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("permission.deny.action", action);
        game.call("pause");
        game.call("resume");
    }

    @Test
    public void permissionResultFollowsTheDenyAction() throws Exception {
        game = new Game();
        MainActivity main = game.main.get();
        String[] camera = {"android.permission.CAMERA"};
        // "recheck": all granted reports success to the game; a denial asks, then reports a failure.
        denyAction("recheck");
        // 9999 is the request code the activity answers; 0 is PERMISSION_GRANTED and -1 is
        // PERMISSION_DENIED.
        main.onRequestPermissionsResult(9999, camera, new int[] {0});
        JSONObject granted = last("OnBaseModel");
        assertEquals(11, granted.getInt("api_id"));
        assertEquals(0, granted.getInt("return_code"));
        main.onRequestPermissionsResult(9999, camera, new int[] {-1});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Permissions are needed to play.", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The negative button gives up, so the game gets return_code -1.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        game.settle();
        assertEquals(-1, last("OnBaseModel").getInt("return_code"));

        // The manifest's "finish": a denial, once told, closes the game.
        denyAction("finish");
        // messages() empties the queue, and the isEmpty check below relies on that.
        game.messages();
        main.onRequestPermissionsResult(9999, camera, new int[] {-1});
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        game.settle();
        // Under finish, a denial closes the activity and sends the game nothing.
        assertTrue(main.isFinishing());
        assertTrue(game.messages().isEmpty());
    }

    @Test
    public void unityStaticsAnswerTheGame() throws Exception {
        game = new Game();
        // Auto-login reads false before login and true after invoke 0, invoke 16 and the terms.
        assertFalse(Boolean.parseBoolean(game.call("getAutoLoginStatus")));
        assertTrue(game.call("getVersions").startsWith("StoveSDKPluginActivity Ver.1.6.7"));
        assertEquals("false", game.call("isPopBackStack"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the call's 500 ms guard
        // invoke 103 answers OnLocaleInfo with the matching request id, both with no payload and
        // with {}.
        String id = game.call("invoke 103");
        assertEquals(id, last("OnLocaleInfo").getString("request_id"));
        id = game.call("invoke 103 {}");
        assertEquals(id, last("OnLocaleInfo").getString("request_id"));

        game.call("invoke 0 {}");
        game.call("invoke 16 {}");
        game.agreeTerms();
        assertTrue(Boolean.parseBoolean(game.call("getAutoLoginStatus")));
        assertFalse(game.call("getAccessToken").isEmpty());
        assertEquals(game.server.baseUrl() + "/std_log", new JSONObject(game.call("getSettingInfo CONFIG_INFO")).getString("LOG_HOST"));
        // An unknown setting name yields an empty string rather than an error.
        assertEquals("", game.call("getSettingInfo NO_SUCH_SETTING"));
        game.call("setLogSettings {\"log_source_type\":\"game\"}");
        // sendAction answers "true" at once, and settle lets the event be posted. The last event
        // received then carries the log_source_type set just before.
        assertEquals("true", game.call("sendAction level_up 3 {\"level\":12}"));
        game.settle();
        List<String> events = LogEndpoints.received();
        JSONObject event = new JSONObject(events.get(events.size() - 1));
        assertEquals("game", event.getString("log_source_type"));
    }

    @Test
    public void apiBeforeInitializeTwiceAndUnknown() throws Exception {
        game = new Game();
        // Before invoke 0, both 102 and 6 get 39005; a second invoke 0 gets 39007.
        game.call("invoke 102");
        assertEquals(39005, last("OnBaseModel").getInt("return_code"));
        game.call("invoke 6 {}");
        assertEquals(39005, last("OnConfigInfo").getInt("return_code"));
        game.call("invoke 0 {}");
        assertEquals(0, last("OnInitialize").getInt("return_code"));
        game.call("invoke 0 {}");
        assertEquals(39007, last("OnInitialize").getInt("return_code"));
        game.messages();
        // An unknown id still returns a request id, but sends no message and leaves the screen on
        // MainActivity.
        assertFalse(game.call("invoke 777 {\"a\":1}").isEmpty());
        assertTrue(game.messages().isEmpty());
        assertEquals("MainActivity", game.screen());
    }

    @Test
    public void gdsLocaleAndWebMessages() throws Exception {
        start(false);
        // After initialize but before login, 102 gets 39006 instead of the GDS info.
        game.call("invoke 102");
        assertEquals(39006, last("OnBaseModel").getInt("return_code"));
        game.call("invoke 16 {}");
        game.agreeTerms();
        game.call("invoke 102");
        JSONObject gds = last("OnHelpMessage");
        assertEquals(0, gds.getInt("return_code"));
        assertEquals("KR", gds.getJSONObject("gds_info").getString("nation"));
        game.call("invoke 103");
        JSONObject locale = last("OnLocaleInfo");
        assertEquals("en-US", locale.getString("Locale"));
        assertEquals("en", locale.getString("GDS_language"));

        // 302 saves the key and value, 303 reads the value back by key, and 301's answer carries
        // its api_id and no message field.
        game.call("invoke 302 {\"key\":\"slot\",\"value\":\"7\"}");
        assertEquals(0, last("OnResult").getInt("return_code"));
        game.call("invoke 303 {\"key\":\"slot\"}");
        assertEquals("7", last("OnResult").getString("value"));
        game.call("invoke 301");
        JSONObject web = last("OnResult");
        assertEquals(301, web.getInt("api_id"));
        assertFalse(web.has("message"));
    }

    @Test
    public void webMessageWithoutPayload() throws Exception {
        start(false);
        // The game's invoke(id) hands the SDK an empty object: no key to save, none to load.
        game.call("invoke 302");
        assertEquals(0, last("OnResult").getInt("return_code"));
        game.call("invoke 303");
        // Saving with no key still reports 0, but loading with no key gets 39002.
        assertEquals(39002, last("OnResult").getInt("return_code"));
        // The SDK's own invoke(context, id) passes no payload on: nothing is saved or answered.
        game.messages();
        StoveSdk.getInstance().invoke(game.main.get(), 302);
        StoveSdk.getInstance().invoke(game.main.get(), 303);
        game.settle();
        assertTrue(game.messages().isEmpty());
    }

    /**
     * Runs one keyboard command and folds each message it produced into method(argument) text. It
     * asserts that every message is addressed to KeyboardManager; each message array is target,
     * method, argument.
     */
    private String keyboardSays(String call) {
        game.call(call);
        StringBuilder s = new StringBuilder();
        for (String[] m : game.messages()) {
            assertEquals("KeyboardManager", m[0]);
            s.append(m[1]).append('(').append(m[2]).append(')');
        }
        return s.toString();
    }

    @Test
    public void keyboardReportsToKeyboardManager() throws Exception {
        game = new Game();
        int textArea = com.xk5.customkeyboard.R.id.textArea;
        // show sends the text, a 0,0 selection and the text's last character.
        assertEquals("ResData(hello)ResSelection(0,0)ResChar(o)", keyboardSays("keyboard show hello"));
        EditText field = game.main.get().findViewById(textArea);
        field.onCreateInputConnection(new EditorInfo()).commitText("!", 1); // the player's key goes after the text
        // The committed "!" is reported first (text hello!, caret 6,6, character !); replacing the
        // text with hello!? then reports a 0,0 selection and the character ?.
        assertEquals("ResData(hello!)ResSelection(6,6)ResChar(!)ResData(hello!?)ResSelection(0,0)ResChar(?)", keyboardSays("keyboard text hello!?"));
        // The two numbers come as 4 then 1, and the field ends with start 1 and end 4; no message
        // is sent.
        assertEquals("", keyboardSays("keyboard selection 4 1"));
        assertEquals(1, field.getSelectionStart());
        assertEquals(4, field.getSelectionEnd());
        assertEquals("ResDone()", keyboardSays("keyboard close"));
        // close reports ResDone and removes the text field from the layout.
        assertNull(game.main.get().findViewById(textArea));

        keyboardSays("keyboard show x");
        // close back reports ResBack in place of ResDone.
        assertEquals("ResBack()", keyboardSays("keyboard close back"));
        // No soft keyboard is up on this host, so the check ends the session.
        keyboardSays("keyboard show y");
        assertEquals("ResBack()ResReShowCheck(0)", keyboardSays("keyboard reShowCheck"));
        // One line at its limit: Enter ends the session once.
        new com.xk5.customkeyboard.Plugin().show("ab", false, 0.5f, 2);
        game.settle();
        game.messages();
        field = game.main.get().findViewById(textArea);
        field.onCreateInputConnection(new EditorInfo()).commitText("\n", 1);
        game.settle();
        // Counts ResDone among all the messages: the newline at the limit must end the session
        // exactly once.
        int done = 0;
        for (String[] m : game.messages()) {
            done += m[1].equals("ResDone") ? 1 : 0;
        }
        assertEquals(1, done);
    }

    @Test
    public void stateMonitorReportsMemoryAndCpu() throws Exception {
        game = new Game();
        Debug.MemoryInfo info = new Debug.MemoryInfo();
        Debug.getMemoryInfo(info);
        // memory answers the same total PSS (in kilobytes) that Debug.getMemoryInfo gives for this
        // process.
        assertEquals(String.valueOf(info.getTotalPss()), game.call("memory"));
        int cpu = Integer.parseInt(game.call("cpu"));
        // cpu is a percentage that may reach 100 per core, so up to 400 with four processors.
        assertTrue(cpu >= 0 && cpu <= 100 * Runtime.getRuntime().availableProcessors());
    }

    @Test
    public void ingameChatKeepsEachType() throws Exception {
        game = new Game();
        Context context = UnityPlayer.currentActivity;
        // Each setter stores one type under the file "chat", and the matching getter must return
        // it unchanged.
        IngameChat.setPrefBoolean(context, "chat", "muted", true);
        IngameChat.setPrefString(context, "chat", "channel", "guild");
        IngameChat.setPrefInt(context, "chat", "size", 14);
        IngameChat.setPrefLong(context, "chat", "last", 1234567890123L);
        IngameChat.setPrefFloat(context, "chat", "alpha", 0.5f);
        assertTrue(IngameChat.getPrefBoolean(context, "chat", "muted"));
        assertEquals("guild", IngameChat.getPrefString(context, "chat", "channel"));
        assertEquals(14, IngameChat.getPrefInt(context, "chat", "size"));
        assertEquals(1234567890123L, IngameChat.getPrefLong(context, "chat", "last"));
        assertEquals(0.5f, IngameChat.getPrefFloat(context, "chat", "alpha"), 0f);
        // Absent keys read as the defaults.
        assertFalse(IngameChat.getPrefBoolean(context, "other", "muted"));
        assertEquals("", IngameChat.getPrefString(context, "other", "channel"));
        // Numbers default to -1, so reading -1 does not show whether the key exists.
        assertEquals(-1, IngameChat.getPrefInt(context, "other", "size"));
        assertEquals(-1L, IngameChat.getPrefLong(context, "other", "last"));
        assertEquals(-1f, IngameChat.getPrefFloat(context, "other", "alpha"), 0f);
    }
}
