package com.fenvozo.stovesdkcore.models.facebook;

import com.fenvozo.stovesdkcore.models.BaseResult;
import com.google.gson.JsonObject;

import java.util.ArrayList;

/**
 * Facebook friend list result (api 23): a page of friends, and "nextpath", the cursor the game
 * sends back for the next page ("" on the last one).
 */
public class FBFriendListResult extends BaseResult {
    private ArrayList<JsonObject> friends;
    private String nextpath;

    public FBFriendListResult(String requestId, int return_code, String return_message) {
        super(23, requestId, return_code, return_message);
    }

    public void setFriends(FBFriendsResult page) {
        friends = page.getData();
        nextpath = page.getAfter();
    }
}
