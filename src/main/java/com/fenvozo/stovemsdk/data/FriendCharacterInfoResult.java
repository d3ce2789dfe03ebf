/*
 * BaseResult that also carries a list of FriendCharacterInfo entries under the field friend_info.
 */
package com.fenvozo.stovemsdk.data;

import com.fenvozo.stovesdkcore.models.BaseResult;

import java.util.ArrayList;

public class FriendCharacterInfoResult extends BaseResult {
    private ArrayList<FriendCharacterInfo> friend_info;

    /**
     * Leaves friend_info null; the list can be supplied later with setFriend_info.
     */
    public FriendCharacterInfoResult(int type, String requestId, int returnCode, String returnMessage) {
        super(type, requestId, returnCode, returnMessage);
    }

    public FriendCharacterInfoResult(int type, String requestId, int returnCode, String returnMessage, ArrayList<FriendCharacterInfo> friendCharacterInfos) {
        super(type, requestId, returnCode, returnMessage);
        // Stores the caller's list itself, so later changes to that list show up in this result.
        this.friend_info = friendCharacterInfos;
    }

    public ArrayList<FriendCharacterInfo> getFriend_info() {
        return friend_info;
    }

    public void setFriend_info(ArrayList<FriendCharacterInfo> friend_info) {
        this.friend_info = friend_info;
    }
}
