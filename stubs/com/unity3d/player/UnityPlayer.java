/*
 * Stand-in for the Unity engine's player view (com.unity3d.player.UnityPlayer). The real engine
 * can't be had here; this plain view keeps the members that the project calls. UnitySendMessage
 * records each message (game object, method, text) so that the start example and the tests can
 * read what the game would have received, and logs it.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer extends FrameLayout {
    private static final String TAG = "UnityPlayer";

    /** The activity that hosts the game; set by UnityPlayerActivity. */
    public static Activity currentActivity;

    private static final List<String[]> messages = new ArrayList<String[]>();

    public UnityPlayer(Context context) {
        super(context);
        // The engine's view takes the keys and holds the focus while the game runs.
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    /** What the game would receive: a call of method on gameObject with text. */
    public static void UnitySendMessage(String gameObject, String method, String text) {
        synchronized (messages) {
            messages.add(new String[] {gameObject, method, text});
        }
        Log.i(TAG, "UnitySendMessage(" + gameObject + ", " + method + ", " + text + ")");
    }

    /** Every message sent so far, oldest first, each {gameObject, method, text}. */
    public static List<String[]> getMessages() {
        synchronized (messages) {
            return new ArrayList<String[]>(messages);
        }
    }

    public static void clearMessages() {
        synchronized (messages) {
            messages.clear();
        }
    }

    public void pause() {
    }

    public void resume() {
    }
}
