/*
 * Stand-in for the MSDK's profile of a QQ/WeChat user (com.tencent.msdk.remote.api.PersonInfo):
 * the public fields that XK5PersonInfo copies and that results serialize with Gson.
 */
package com.tencent.msdk.remote.api;

public class PersonInfo {
    public String nickName = "";
    public String gender = "";
    public String openId = "";
    public String pictureSmall = "";
    public String pictureMiddle = "";
    public String pictureLarge = "";
    public String province = "";
    public String city = "";
    public String gpsCity = "";
    public double distance;
    public boolean isFriend;
    public long timestamp;
    public String lang = "";
    public String country = "";
}
