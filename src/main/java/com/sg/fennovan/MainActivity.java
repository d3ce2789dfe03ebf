/*
 * Launcher activity for the game that inherits all SDK plugin behavior from
 * StoveSDKPluginActivity; it passes creation and key events to the superclass unchanged.
 */
package com.sg.fennovan;

import android.os.Bundle;
import android.view.KeyEvent;

import com.fenvozo.stovesdk.plugin.StoveSDKPluginActivity;

public class MainActivity extends StoveSDKPluginActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        int keyCode = event.getKeyCode();

        String keyCodeText = String.valueOf(keyCode);
        return super.dispatchKeyEvent(event);
    }
}
