package com.fenvozo.stovesdk.feed.data;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The "context" of an online access token answer; expire_in is the lifetime in seconds. */
public class FeedAccessTokenContext {
    private String access_token;
    private String refresh_token;
    private long expire_in;

    public String getAccess_token() {
        return access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public long getExpire_in() {
        return expire_in;
    }

    // The moment the token expires, counted from now, e.g. "2024-05-01 13:00:00".
    public String getExpireToDateString() {
        Date expire = new Date(System.currentTimeMillis() + expire_in * 1000L);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(expire);
    }
}
