/*
 * Stand-in for the MSDK's relation result (com.tencent.msdk.remote.api.RelationRet): flag 0 means
 * success, desc explains the flag, platform is an EPlatform value, persons the profiles returned.
 */
package com.tencent.msdk.remote.api;

import java.util.ArrayList;

public class RelationRet {
    public int flag;
    public String desc = "";
    public int platform;
    public ArrayList<PersonInfo> persons = new ArrayList<PersonInfo>();

    public RelationRet() {
    }

    public RelationRet(int flag, String desc, int platform) {
        this.flag = flag;
        this.desc = desc;
        this.platform = platform;
    }

    @Override
    public String toString() {
        return "RelationRet{flag=" + flag + ", desc=" + desc + ", platform=" + platform
                + ", persons=" + persons.size() + "}";
    }
}
