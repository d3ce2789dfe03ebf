package com.fenvozo.stovesdk.feed.community;

import com.fenvozo.stovesdk.feed.network.App;

/** Builds the community API addresses used when the config names none. */
public class CommunityServer {
    // e.g. ("/gameinfo", "CreateCharacterImage") -> PLAY_STOVE_API + "/gameinfo/v1/CreateCharacterImage"
    protected String getUrl(String root, String api) {
        return App.PLAY_STOVE_API + root + App.QOS_API_VERSION + api;
    }
}
