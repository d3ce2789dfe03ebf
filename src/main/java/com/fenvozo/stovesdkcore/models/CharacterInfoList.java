/*
 * Plain holder for one character entry: game, world, nickname, channel, profile image and two
 * timestamps, each with a getter and setter and no checks or conversions. ChangeUserModel and
 * LoginModel keep lists of these.
 */
package com.fenvozo.stovesdkcore.models;

public class CharacterInfoList {

    private String game_id;    // 게임 코드
    /**
     * Boxed Long, so reg_dt and upt_dt stay null until set and can be set back to null.
     * nickname_no, by contrast, is a primitive long that reads 0 when it was never set.
     */
    private Long reg_dt;    // 등록일
    private Long upt_dt;    // 업데이트 일
    private String world_id;
    private String nickname;
    private long nickname_no;
    private String channel_id;
    private String profile_img_url;

    public String getGame_id() {
        return game_id;
    }
    public void setGame_id(String game_id) {
        this.game_id = game_id;
    }

    /**
     * Returns the boxed value; a caller that unboxes it to long gets a NullPointerException while
     * it is null.
     */
    public Long getReg_dt() {
        return reg_dt;
    }

    public void setReg_dt(Long reg_dt) {
        this.reg_dt = reg_dt;
    }

    public Long getUpt_dt() {
        return upt_dt;
    }

    public void setUpt_dt(Long upt_dt) {
        this.upt_dt = upt_dt;
    }

    public String getWorld_id() {
        return world_id;
    }

    public void setWorld_id(String world_id) {
        this.world_id = world_id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public long getNickname_no() {
        return nickname_no;
    }

    public void setNickname_no(long nickname_no) {
        this.nickname_no = nickname_no;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }

    public String getProfile_img_url() {
        return profile_img_url;
    }

    public void setProfile_img_url(String profile_img_url) {
        this.profile_img_url = profile_img_url;
    }

}
