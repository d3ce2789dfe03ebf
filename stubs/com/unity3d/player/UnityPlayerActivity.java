/*
 * Stand-in for the Unity engine's activity (com.unity3d.player.UnityPlayerActivity): it creates
 * the UnityPlayer stand-in as its content view and sets UnityPlayer.currentActivity, as the
 * engine does for the game's plug-ins. No game runs in it.
 */
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {
    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();
    }
}
