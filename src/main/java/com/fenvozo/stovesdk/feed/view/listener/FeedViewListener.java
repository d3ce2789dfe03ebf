package com.fenvozo.stovesdk.feed.view.listener;

/** Closes the community content view with a result for the caller. */
public interface FeedViewListener {
    void closeContentView(int return_code, String return_message);

    void closeContentView(int return_code, String return_message, String received_data);
}
