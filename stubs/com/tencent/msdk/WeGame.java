/*
 * Stand-in for the MSDK's WeGame singleton (com.tencent.msdk.WeGame). The real MSDK can't be had
 * here; the project only asks it for its version, which names this stand-in.
 */
package com.tencent.msdk;

public class WeGame {
    private static final WeGame instance = new WeGame();

    public static WeGame getInstance() {
        return instance;
    }

    public String getMSDKVersion() {
        return "stand-in";
    }
}
