package com.sg.fennovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.fenvozo.stovesdk.utils.IngameChat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 27: the game keeps its chat preferences through IngameChat. */
@RunWith(RobolectricTestRunner.class)
public class IngameChatPrefsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void eachTypeReadsBackWhatWasSet() {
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
    }

    @Test
    public void absentKeysReadAsTheDefaults() {
        assertFalse(IngameChat.getPrefBoolean(context, "other", "muted"));
        assertEquals("", IngameChat.getPrefString(context, "other", "channel"));
        assertEquals(-1, IngameChat.getPrefInt(context, "other", "size"));
        assertEquals(-1L, IngameChat.getPrefLong(context, "other", "last"));
        assertEquals(-1f, IngameChat.getPrefFloat(context, "other", "alpha"), 0f);
    }
}
