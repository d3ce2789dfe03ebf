package com.fenvozo.stovesdk.feed.utils;

/** Shared state of feed writing: whether a feed is being created and whether it was stopped. */
public class CreateFeedWatcher {
    private static CreateFeedWatcher instance;
    private boolean createFeed;
    private boolean forceStop;

    public static synchronized CreateFeedWatcher getInstance() {
        if (instance == null) {
            instance = new CreateFeedWatcher();
        }
        return instance;
    }

    public void setCreateFeed(boolean createFeed) {
        this.createFeed = createFeed;
    }

    public void setForceStop(boolean forceStop) {
        this.forceStop = forceStop;
    }
}
