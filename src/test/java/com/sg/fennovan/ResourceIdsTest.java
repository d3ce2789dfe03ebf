package com.sg.fennovan;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The first commit's R ids and the names the code looks up agree with the packaged resources. */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {
    @Test
    public void stringFoundByPinnedIdAndByName() {
        Context context = RuntimeEnvironment.getApplication();
        int byName = context.getResources().getIdentifier("login_ui_button_login", "string", context.getPackageName());
        assertEquals(com.fenvozo.stovesdk.R.string.login_ui_button_login, byName);
        assertEquals(context.getString(byName), context.getString(com.fenvozo.stovesdk.R.string.login_ui_button_login));
        assertEquals(com.xk5.customkeyboard.R.id.textArea,
                context.getResources().getIdentifier("textArea", "id", context.getPackageName()));
    }
}
