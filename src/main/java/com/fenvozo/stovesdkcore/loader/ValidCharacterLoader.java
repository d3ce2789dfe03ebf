/*
 * Posts the member number and the given nickname number to the character-check URL. The long
 * nickname number goes into the JSON body as a number.
 */
package com.fenvozo.stovesdkcore.loader;

import android.content.Context;

import com.fenvozo.stovesdkcore.StoveURL;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.models.ValidCharacterResult;

/** Checks that the character (nickname number) may be played by the logged-in member. */
public class ValidCharacterLoader extends LoadTask<ValidCharacterResult> {
    public ValidCharacterLoader(Context context, long nickNameNo, OnLoadListener<ValidCharacterResult> listener) {
        super(context, ValidCharacterResult.class, listener);
        mUrl = StoveURL.STOVE_SERVER_API_AUTH_VAILD_CHARACTER;
        param("member_no", Stove.getMemberNo());
        param("nickname_no", nickNameNo);
    }
}
