package com.fenvozo.feed.listener;

import android.view.View;

/** Told when the community view is closed or backed out of. */
public interface FeedViewCloseListener {
    void onClose(View v);

    void onBack(View v);
}
