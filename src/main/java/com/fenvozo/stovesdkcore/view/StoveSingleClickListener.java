package com.fenvozo.stovesdkcore.view;

import android.os.SystemClock;
import android.view.View;

/** A click listener that drops a click coming within MIN_CLICK_INTERVAL ms of the last one. */
public abstract class StoveSingleClickListener implements View.OnClickListener {
    private static final long MIN_CLICK_INTERVAL = 1000;
    private long mLastClickTime = 0;

    public abstract void onSingleClick(View v);

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (mLastClickTime != 0 && now - mLastClickTime < MIN_CLICK_INTERVAL) {
            return;
        }
        mLastClickTime = now;
        onSingleClick(v);
    }
}
