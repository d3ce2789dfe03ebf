/*
 * Stand-in for the MSDK's platform enum (com.tencent.msdk.consts.EPlatform). Login and relation
 * results carry the platform as an int; getEnum maps it back (unknown values give ePlatform_None).
 */
package com.tencent.msdk.consts;

public enum EPlatform {
    ePlatform_None(0),
    ePlatform_Weixin(1),
    ePlatform_QQ(2);

    private final int value;

    EPlatform(int value) {
        this.value = value;
    }

    public int val() {
        return value;
    }

    public static EPlatform getEnum(int value) {
        for (EPlatform p : values()) {
            if (p.value == value) return p;
        }
        return ePlatform_None;
    }
}
