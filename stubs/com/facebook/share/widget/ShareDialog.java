/*
 * Stand-in for the Facebook share dialog (com.facebook.share.widget.ShareDialog): a link or photos
 * are shared through FacebookActivity (see FacebookDialogBase).
 */
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

public class ShareDialog extends FacebookDialogBase<ShareContent, Sharer.Result> {
    public ShareDialog(Activity activity) {
        super(activity, 64207);
    }

    @Override
    protected Sharer.Result result() {
        return new Sharer.Result();
    }
}
