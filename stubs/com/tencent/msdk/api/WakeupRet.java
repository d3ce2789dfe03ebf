/*
 * Stand-in for the MSDK's wake-up result (com.tencent.msdk.api.WakeupRet), sent by
 * WGPlatform.handleCallback when an intent names the platform that launched the game.
 */
package com.tencent.msdk.api;

public class WakeupRet {
    public int flag;
    public int platform;
    public String open_id = "";

    public WakeupRet(int flag, int platform, String openId) {
        this.flag = flag;
        this.platform = platform;
        this.open_id = openId;
    }

    @Override
    public String toString() {
        return "WakeupRet{flag=" + flag + ", platform=" + platform + ", open_id=" + open_id + "}";
    }
}
