/*
 * Stand-in for the MSDK's login result (com.tencent.msdk.api.LoginRet): flag 0 means success,
 * desc explains the flag, platform is an EPlatform value, open_id the account on that platform.
 */
package com.tencent.msdk.api;

public class LoginRet {
    public int flag;
    public String desc = "";
    public int platform;
    public String open_id = "";
    private String accessToken = "";

    public LoginRet() {
    }

    public LoginRet(int flag, String desc, int platform, String openId, String accessToken) {
        this.flag = flag;
        this.desc = desc;
        this.platform = platform;
        this.open_id = openId;
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    @Override
    public String toString() {
        return "LoginRet{flag=" + flag + ", desc=" + desc + ", platform=" + platform + ", open_id=" + open_id + "}";
    }
}
