package com.sg.fennovan;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenvozo.stovesdk.R;
import com.fenvozo.stovesdkcore.core.StoveCore;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** What a player does on the SDK's screens, for the screen tests: calls, taps, typing, dialogs. */
abstract class ScreenHands {
    protected Game game;
    /** What the last game call returned (the request id of an invoke). */
    protected String lastId;
    private int mark;

    @After
    public void stop() {
        if (game != null) {
            game.stop();
        }
    }

    protected void start() throws Exception {
        game = new Game();
        call("invoke 0 {}", "OnInitialize");
    }

    /** A game call; returns the last message of this kind it brought (asserted present), or null. */
    protected JSONObject call(String line, String method) throws Exception {
        mark();
        lastId = game.call(line);
        if (method == null) {
            return null;
        }
        JSONObject out = since(method);
        assertNotNull(method + " after " + line, out);
        return out;
    }

    /** The SDK opening one of its screens (StoveCore.displayStoveUI), with request id 77. */
    protected void ui(String action, String message) {
        mark();
        StoveCore.displayStoveUI(game.main.get(), "77", "com.fenvozo.action." + action, message);
        game.settle();
    }

    protected void mark() {
        mark = UnityPlayer.getMessages().size();
    }

    /** The last message of this kind since the last mark, or null. */
    protected JSONObject since(String method) throws Exception {
        List<String[]> all = UnityPlayer.getMessages();
        for (int i = all.size() - 1; i >= mark; i--) {
            if (all.get(i)[1].equals(method)) {
                return new JSONObject(all.get(i)[2]);
            }
        }
        return null;
    }

    protected JSONObject first(String method) throws Exception {
        List<String[]> all = UnityPlayer.getMessages();
        for (int i = mark; i < all.size(); i++) {
            if (all.get(i)[1].equals(method)) {
                return new JSONObject(all.get(i)[2]);
            }
        }
        return null;
    }

    /** How many messages of this kind came since the last mark. */
    protected int count(String method) {
        int n = 0;
        List<String[]> all = UnityPlayer.getMessages();
        for (int i = mark; i < all.size(); i++) {
            n += all.get(i)[1].equals(method) ? 1 : 0;
        }
        return n;
    }

    protected void joinByScreen(String email, String password) throws Exception {
        call("invoke 1 {\"account_type\":12}", null);
        game.agreeTerms();
        type(0, email);
        type(1, password);
        type(2, password);
        mark();
        tap(game.top().getString(R.string.register_ui_button_confirm));
    }

    protected void logInByScreen(String email, String password) throws Exception {
        call("invoke 1 {\"account_type\":1}", null);
        type(0, email);
        type(1, password);
        mark();
        tapView(view(R.string.login_ui_button_login, Button.class));
    }

    protected void type(int n, String text) {
        game.type(n, text);
    }

    protected View view(String idOrText) {
        return game.view(idOrText);
    }

    protected View view(int textRes) {
        return view(game.top().getString(textRes));
    }

    protected <T extends View> T view(int textRes, Class<T> type) {
        List<T> all = new ArrayList<>();
        Game.collect(game.top().getWindow().getDecorView(), type, all);
        for (T v : all) {
            if (v instanceof TextView && game.top().getString(textRes).equals(((TextView) v).getText().toString())) {
                return v;
            }
        }
        throw new AssertionError("no " + game.top().getString(textRes) + " on " + game.screen());
    }

    protected void tap(String idOrText) {
        game.tap(idOrText);
    }

    protected void tapView(View v) {
        game.tapView(v);
    }

    /** Closes the SDK screen on top, as the system would (the game's own activity stays). */
    protected void closeScreen() {
        if (game.top() != game.main.get()) {
            game.top().finish();
        }
        game.settle();
    }

    protected AlertDialog dialog() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue("a dialog is shown", d != null && d.isShowing());
        return d;
    }

    protected void answer(int which) {
        dialog().getButton(which).performClick();
        game.settle();
    }
}
