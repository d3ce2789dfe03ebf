/*
 * Extends the MSDK PersonInfo with Stove member and character fields so one object can carry both.
 */
package com.fenvozo.stovemsdk.data;

import com.google.gson.annotations.SerializedName;
import com.tencent.msdk.remote.api.PersonInfo;

public class XK5PersonInfo extends PersonInfo {
    public String member_nickname_no;
    public String member_no;
    public String provider_id;
    /**
     * This is a separate field from the inherited nickName. It maps to "xk5_nickname", or
     * "nickname" when reading, so the two names do not clash in JSON.
     */
    @SerializedName(
            alternate = {"nickname"},
            value = "xk5_nickname"
    )
    public String nickname;
    public String profile_img;
    public String server_id;


    public XK5PersonInfo() {
    }

    /**
     * Copies the listed PersonInfo fields. The Stove fields declared in this class stay null until
     * assigned.
     */
    public XK5PersonInfo(PersonInfo personInfo) {
        nickName = personInfo.nickName;
        gender = personInfo.gender;
        openId = personInfo.openId;
        pictureSmall = personInfo.pictureSmall;
        pictureMiddle = personInfo.pictureMiddle;
        pictureLarge = personInfo.pictureLarge;
        province = personInfo.province;
        city = personInfo.city;
        gpsCity = personInfo.gpsCity;
        distance = personInfo.distance;
        isFriend = personInfo.isFriend;
        timestamp = personInfo.timestamp;
        lang = personInfo.lang;
        country = personInfo.country;
    }
}
