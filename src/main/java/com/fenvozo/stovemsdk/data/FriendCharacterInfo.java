/*
 * Gson-mapped model of one friend's character, holding member numbers, provider, nickname, server
 * id and profile image as strings, with plain getters and setters.
 */
package com.fenvozo.stovemsdk.data;

import com.google.gson.annotations.SerializedName;

public class FriendCharacterInfo {
    public String member_nickname_no;
    public String member_no;
    public String provider_id;
    /**
     * On reading JSON, Gson fills nickname from either "xk5_nickname" or "nickname". If both
     * appear, the one read last wins. On writing, the key is always "xk5_nickname".
     */
    @SerializedName(
            alternate = {"nickname"},
            value = "xk5_nickname"
    )
    public String nickname;
    public String server_id;
    public String profile_img;

    public String getMember_nickname_no() {
        return member_nickname_no;
    }

    public void setMember_nickname_no(String member_nickname_no) {
        this.member_nickname_no = member_nickname_no;
    }

    public String getMember_no() {
        return member_no;
    }

    public void setMember_no(String member_no) {
        this.member_no = member_no;
    }

    public String getProvider_id() {
        return provider_id;
    }

    public void setProvider_id(String provider_id) {
        this.provider_id = provider_id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getServer_id() {
        return server_id;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public String getProfile_img() {
        return profile_img;
    }

    public void setProfile_img(String profile_img) {
        this.profile_img = profile_img;
    }
}
