package com.fenvozo.stovemsdk.data;

import com.tencent.msdk.remote.api.PersonInfo;

/**
 * The signed-in QQ/WeChat user's profile that joining and social login send as user_info:
 * sex, nickname and the three profile picture sizes, taken from MSDK's PersonInfo.
 */
public class MsdkUserInfo {
    private String sex;
    private String nickname;
    private String profile_image_small;
    private String profile_image_middle;
    private String profile_image_big;

    public MsdkUserInfo(PersonInfo personInfo) {
        sex = personInfo.gender;
        nickname = personInfo.nickName;
        profile_image_small = personInfo.pictureSmall;
        profile_image_middle = personInfo.pictureMiddle;
        profile_image_big = personInfo.pictureLarge;
    }

    public String getSex() {
        return sex;
    }

    public String getNickname() {
        return nickname;
    }

    public String getProfile_image_small() {
        return profile_image_small;
    }

    public String getProfile_image_middle() {
        return profile_image_middle;
    }

    public String getProfile_image_big() {
        return profile_image_big;
    }
}
