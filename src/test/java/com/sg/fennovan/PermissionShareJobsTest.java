/*
 * Exercises the SDK's permission, share, Facebook-friend and resource calls by sending invoke
 * lines through ScreenHands.call, which marks the message log, runs the line on Game and returns
 * the newest matching UnitySendMessage payload as JSON. Permission answers are given by hand: the
 * test reads the request Robolectric recorded on an activity, grants or withholds the permission
 * on the application's shadow, calls onRequestPermissionsResult and settles so the SDK's reply
 * lands in the message list.
 */
package com.sg.fennovan;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;

import com.facebook.GraphRequest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The permission check, granted state and permission screen; share, Facebook and resources. */
@RunWith(RobolectricTestRunner.class)
public class PermissionShareJobsTest extends ScreenHands {
    /**
     * Two different permissions, so one can be granted while the other stays ungranted for the
     * rest of the test.
     */
    private static final String CAMERA = Manifest.permission.CAMERA, AUDIO = Manifest.permission.RECORD_AUDIO;

    @Test
    public void permissionsAreCheckedAskedForAndReported() throws Exception {
        start();
        // 11: a missing permission is asked for under the game's request code.
        call("invoke 11 {\"append_permissions\":[\"" + CAMERA + "\"],\"stove_permission_request_id\":9999}", null);
        // Api 11 asks from the game's own activity, so its shadow holds the recorded request.
        ShadowActivity.PermissionsRequest asked = shadowOf(game.main.get()).getLastRequestedPermission();
        assertEquals(9999, asked.requestCode);
        assertArrayEquals(new String[]{CAMERA}, asked.requestedPermissions);
        // Granting before the callback makes later permission checks see CAMERA as held; without
        // it the next api 11 call would ask again.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        game.main.get().onRequestPermissionsResult(9999, asked.requestedPermissions, new int[]{PERMISSION_GRANTED});
        // Runs what the callback posted, so the SDK's answer is sent before the next call.
        game.settle();
        // Granted now, so nothing is asked and api 11 succeeds at once.
        JSONObject held = call("invoke 11 {\"append_permissions\":[\"" + CAMERA + "\"]}", "OnBaseModel");
        assertEquals(11, held.getInt("api_id"));
        assertEquals(0, held.getInt("return_code"));
        // 12: granted or not; a permission never asked for may still be asked.
        JSONObject granted = call("invoke 12 {\"permission\":\"" + CAMERA + "\"}", "OnBaseModel");
        assertEquals(0, granted.getInt("return_code"));
        assertFalse(granted.getBoolean("is_re_ask"));
        JSONObject notGranted = call("invoke 12 {\"permission\":\"" + AUDIO + "\"}", "OnBaseModel");
        assertEquals(-1, notGranted.getInt("return_code"));
        assertTrue(notGranted.getBoolean("is_re_ask"));
        assertEquals(39002, call("invoke 12 {}", "OnBaseModel").getInt("return_code"));
        // 13: the permission screen asks; a refusal is explained, then reported with what was refused.
        call("invoke 13 {\"append_permissions\":[\"" + AUDIO + "\"]}", null);
        // Kept apart because every later call overwrites lastId.
        String request = lastId;
        // The permission screen is an activity that Game.settle launched, so it is now on top
        // rather than MainActivity.
        Activity screen = game.top();
        asked = shadowOf(screen).getLastRequestedPermission();
        assertArrayEquals(new String[]{AUDIO}, asked.requestedPermissions);
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PERMISSION_DENIED});
        game.settle();
        // The refusal brings up an explaining dialog; the OnHelpMessage is looked for only once
        // its negative button is pressed and the looper settled.
        answer(AlertDialog.BUTTON_NEGATIVE);
        JSONObject refused = since("OnHelpMessage");
        assertEquals(13, refused.getInt("api_id"));
        assertEquals(AUDIO, refused.getJSONArray("denied_permissions").getString(0));
        assertEquals(request, refused.getString("request_id"));
        // The finished permission screen was destroyed by Game.closeFinished, leaving the game's
        // activity on top.
        assertEquals("MainActivity", game.screen());
        // Nothing to ask: the screen reports success to the caller's request at once.
        JSONObject none = call("invoke 13 {}", "OnBaseModel");
        assertEquals(0, none.getInt("return_code"));
        assertEquals(lastId, none.getString("request_id"));
    }

    @Test
    public void shareFacebookAndResourceCalls() throws Exception {
        start();
        // Before anyone signs in, api 26 answers 39006; a first guest invoke 16 then opens the
        // terms screen, which agreeTerms accepts.
        assertEquals(39006, call("invoke 26 {\"key\":\"GREETING\"}", "OnBaseModel").getInt("return_code"));
        call("invoke 16 {}", null);
        game.agreeTerms();
        // Registered on the server only now, so the lookup below is the first to find it.
        game.server.putResource("GREETING", "Welcome back");
        // Two calls in one frame: each answer carries its own request id.
        mark();
        // Called directly, with no settle between, so both requests are under way before either
        // answer arrives; each return value is that call's request id.
        String greeting = com.fenvozo.stovesdk.plugin.StoveSDKPluginActivity.invoke(26, "{\"key\":\"GREETING\"}");
        String none = com.fenvozo.stovesdk.plugin.StoveSDKPluginActivity.invoke(26, "{\"key\":\"NONE\"}");
        game.settle();
        JSONObject resource = since("OnHelpMessage");
        assertEquals(26, resource.getInt("api_id"));
        assertEquals("Welcome back", resource.getString("value"));
        assertEquals(greeting, resource.getString("request_id"));
        // The NONE lookup is answered with -1 on OnBaseModel rather than with OnHelpMessage.
        assertEquals(-1, since("OnBaseModel").getInt("return_code"));
        assertEquals(none, since("OnBaseModel").getString("request_id"));
        assertEquals(39002, call("invoke 26 {}", "OnBaseModel").getInt("return_code"));
        // 20 needs both an SNS and a share type; a share answers as its dialog does when sent.
        assertEquals(39002, call("invoke 20 {\"sns_type\":\"google\"}", "OnBaseModel").getInt("return_code"));
        // Both SNS types answer as a sent share dialog does and return to MainActivity.
        for (String sns : new String[]{"google", "facebook"}) {
            JSONObject shared = call("invoke 20 {\"sns_type\":\"" + sns + "\",\"share_type\":\"url\",\"content_url\":\"http://127.0.0.1/x\"}", "OnBaseModel");
            assertEquals(0, shared.getInt("return_code"));
            assertEquals(lastId, shared.getString("request_id"));
            assertEquals("MainActivity", game.screen());
        }
        // 25: no Facebook session until 23 signs in to Facebook; 23 pages through the friends.
        assertEquals(-1, call("invoke 25 {}", "OnBaseModel").getInt("return_code"));
        // Two id and name pairs with limit 1 make two pages: Ann first with a nextpath, then Ben
        // alone with an empty nextpath.
        GraphRequest.setFriends(new String[]{"11", "Ann"}, new String[]{"12", "Ben"});
        JSONObject page = call("invoke 23 {\"limit\":1}", "OnBaseModel");
        assertEquals("Ann", page.getJSONArray("friends").getJSONObject(0).getString("name"));
        page = call("invoke 23 {\"limit\":1,\"nextpath\":\"" + page.getString("nextpath") + "\"}", "OnBaseModel");
        // Cleared at once, since static fields outlive the test under Robolectric.
        GraphRequest.setFriends();
        assertEquals(1, page.getJSONArray("friends").length());
        assertEquals("12", page.getJSONArray("friends").getJSONObject(0).getString("id"));
        assertEquals("", page.getString("nextpath"));
        assertEquals("MainActivity", game.screen());
        // The sign-in made by api 23 is what lets api 25 succeed now.
        assertEquals(0, call("invoke 25 {}", "OnBaseModel").getInt("return_code"));
        // 24 sends the invite and closes.
        JSONObject invite = call("invoke 24 {\"message\":\"Join me\"}", "OnBaseModel");
        assertEquals(24, invite.getInt("api_id"));
        assertEquals(0, invite.getInt("return_code"));
        assertEquals("MainActivity", game.screen());
        // After logout, api 23 answers 39006 again, as api 26 did before the first sign-in.
        call("invoke 2 {}", "OnLogout");
        assertEquals(39006, call("invoke 23 {}", "OnBaseModel").getInt("return_code"));
    }
}
