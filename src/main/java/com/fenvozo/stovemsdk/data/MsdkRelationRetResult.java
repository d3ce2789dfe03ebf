/*
 * BaseResult for a relation query that holds the caller's own PersonInfo and a friend list of
 * XK5PersonInfo. Both fields stay null until set through their setters.
 */
package com.fenvozo.stovemsdk.data;

import com.fenvozo.stovesdkcore.models.BaseResult;
import com.tencent.msdk.remote.api.PersonInfo;

import java.util.ArrayList;

public class MsdkRelationRetResult extends BaseResult {
    private PersonInfo my_info;
    private ArrayList<XK5PersonInfo> friend_info;

    public MsdkRelationRetResult(int type, String requestId, int returnCode, String returnMessage) {
        super(type, requestId, returnCode, returnMessage);
    }

    public PersonInfo getMy_info() {
        return my_info;
    }

    public void setMy_info(PersonInfo my_info) {
        this.my_info = my_info;
    }

    public ArrayList<XK5PersonInfo> getFriend_info() {
        return friend_info;
    }

    public void setFriend_info(ArrayList<XK5PersonInfo> friend_info) {
        this.friend_info = friend_info;
    }
}
