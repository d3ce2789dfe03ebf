package com.sg.fennovan;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvozo.stovesdk.R;
import com.fenvozo.stovesdkcore.core.StoveCore;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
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

    protected void joinByScreen(String email, String password) throws Exception {
        call("invoke 1 {\"account_type\":12}", null);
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

    /** Types into the n-th visible text field of the top screen. */
    protected void type(int n, String text) {
        List<EditText> fields = new ArrayList<>();
        collect(game.top().getWindow().getDecorView(), EditText.class, fields);
        fields.get(n).setText(text);
        game.settle();
    }

    /** A view of the top screen by id name or shown text. */
    protected View view(String idOrText) {
        List<View> all = new ArrayList<>();
        collect(game.top().getWindow().getDecorView(), View.class, all);
        for (View v : all) {
            if (matches(v, idOrText)) {
                return v;
            }
        }
        throw new AssertionError("no " + idOrText + " on " + game.screen());
    }

    protected View view(int textRes) {
        return view(game.top().getString(textRes));
    }

    protected <T extends View> T view(int textRes, Class<T> type) {
        List<T> all = new ArrayList<>();
        collect(game.top().getWindow().getDecorView(), type, all);
        for (T v : all) {
            if (v instanceof TextView && game.top().getString(textRes).equals(((TextView) v).getText().toString())) {
                return v;
            }
        }
        throw new AssertionError("no " + game.top().getString(textRes) + " on " + game.screen());
    }

    /** Taps a view (a clickable match first, else the clickable one around the first match). */
    protected void tap(String idOrText) {
        List<View> all = new ArrayList<>();
        collect(game.top().getWindow().getDecorView(), View.class, all);
        for (View v : all) {
            if (v.hasOnClickListeners() && matches(v, idOrText)) {
                tapView(v);
                return;
            }
        }
        View v = view(idOrText);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        tapView(v);
    }

    private static boolean matches(View v, String idOrText) {
        return (v.getId() > 0 && idOrText.equals(v.getResources().getResourceEntryName(v.getId())))
                || (v instanceof TextView && idOrText.equals(((TextView) v).getText().toString()));
    }

    /** As a finger would, a second after the last tap (the SDK's buttons drop quicker ones). */
    protected void tapView(View v) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(v + " is enabled", v.isEnabled());
        v.performClick();
        game.settle();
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

    private static <T extends View> void collect(View v, Class<T> type, List<T> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (type.isInstance(v)) {
            out.add(type.cast(v));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), type, out);
            }
        }
    }
}
