/*
 * Stand-in for the Facebook game request dialog (com.facebook.share.widget.GameRequestDialog): the
 * request is sent to friends through FacebookActivity (see FacebookDialogBase).
 */
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.model.GameRequestContent;

public class GameRequestDialog extends FacebookDialogBase<GameRequestContent, GameRequestDialog.Result> {
    public GameRequestDialog(Activity activity) {
        super(activity, 64210);
    }

    @Override
    protected Result result() {
        return new Result();
    }

    public static final class Result {
    }
}
