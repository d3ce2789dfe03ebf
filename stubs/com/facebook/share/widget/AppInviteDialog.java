/*
 * Stand-in for the Facebook app invite dialog (com.facebook.share.widget.AppInviteDialog): the
 * invite is sent through FacebookActivity (see FacebookDialogBase).
 */
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.model.AppInviteContent;

public class AppInviteDialog extends FacebookDialogBase<AppInviteContent, AppInviteDialog.Result> {
    public AppInviteDialog(Activity activity) {
        super(activity, 64213);
    }

    @Override
    protected Result result() {
        return new Result();
    }

    public static final class Result {
    }
}
