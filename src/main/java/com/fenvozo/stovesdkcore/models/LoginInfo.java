/*
 * Holds the login result for one platform member: account type, member number, nickname, id,
 * profile image URL and game access token, plus the p_ fields, email data, provider codes, a
 * first-play flag and terms data. Objects are either built empty and filled through setters, or
 * built with the six core values by the second constructor and completed through setters. No
 * accessor validates or converts its value. The provider and terms strings start as "", while
 * terms_list starts null.
 */
package com.fenvozo.stovesdkcore.models;

import com.google.gson.JsonArray;

public class LoginInfo {

    private int account_type;               // 플랫폼 회원타입
    private long member_no;                 // 플랫폼 회원번호
    private String nickname;        // 플랫폼 회원 닉네임
    private String member_id;              // 플랫폼 회원 아이디
    private String profile_img_url;            // 플랫폼 회원 프로필 이미지 URL
    private String game_access_token;          // 게임 접속 token
    /**
     * Kept as a String, unlike member_no, which is a long; it is stored and returned unchanged.
     */
    private String p_member_no;
    private String p_member_id;
    private String p_nickname;
    private String email;                   // 이메일 주소
    private String email_verify_yn;         // 이메일 인증 체크 Y : 인증, N : 미인증
    private String provider_cd = "";
    private String provider_os = "";                        //os 구분
    private String terms_info = "";
    private String game_first_play_yn;
    private JsonArray terms_list;

    /**
     * Leaves the numeric fields at 0, terms_list and most strings null, and the three initialized
     * strings as "".
     */
    public LoginInfo(){
    }

    /**
     * loginType is stored in account_type, so getAccountType returns it. The p_ fields, email
     * fields, first-play flag and terms list stay at their defaults.
     */
    public LoginInfo(int loginType, long memberNo, String nickname, String memberId, String profileImgUrl, String gameAccessToken) {
        this.account_type = loginType;
        this.member_no = memberNo;
        this.nickname = nickname;
        this.member_id = memberId;
        this.profile_img_url = profileImgUrl;
        this.game_access_token =gameAccessToken;
    }

    public int getAccountType() {
        return account_type;
    }

    public void setAccountType(int accountType) {
        // No this. is needed because the parameter name differs from the field; setMemberNo and
        // setMemberId work the same way.
        account_type = accountType;
    }

    public long getMemberNo() {
        return member_no;
    }

    public void setMemberNo(long memberNo) {
        member_no = memberNo;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }


    public String getMemberId() {
        return member_id;
    }

    public void setMemberId(String memberId) {
        member_id = memberId;
    }

    public String getProfileImgUrl() {
        return profile_img_url;
    }

    public void setProfileImgUrl(String profileImgUrl) {
        this.profile_img_url = profileImgUrl;
    }

    public String getGame_access_token() {
        return game_access_token;
    }

    public void setGame_access_token(String game_access_token) {
        this.game_access_token = game_access_token;
    }

    public String getP_member_no() {
        return p_member_no;
    }

    public void setP_member_no(String p_member_no) {
        this.p_member_no = p_member_no;
    }

    public String getP_member_id() {
        return p_member_id;
    }

    public void setP_member_id(String p_member_id) {
        this.p_member_id = p_member_id;
    }

    public String getP_nickname() {
        return p_nickname;
    }

    public void setP_nickname(String p_nickname) {
        this.p_nickname = p_nickname;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
    public String getEmail_verify_yn() {
        return email_verify_yn;
    }

    public void setEmail_verify_yn(String email_verify_yn) {
        this.email_verify_yn = email_verify_yn;
    }
    public String getProvider_cd() {
        return provider_cd;
    }

    public void setProvider_cd(String provider_cd) {
        this.provider_cd = provider_cd;
    }
    public String getProvider_os() {
        return provider_os;
    }

    public void setProvider_os(String provider_os) {
        this.provider_os = provider_os;
    }
    public String getGame_first_play_yn() {
        return game_first_play_yn;
    }

    public void setGame_first_play_yn(String game_first_play_yn) {
        this.game_first_play_yn = game_first_play_yn;
    }
    public String getTerms_info() {
        return terms_info;
    }

    public void setTerms_info(String terms_info) {
        this.terms_info = terms_info;
    }

    /**
     * Returns the stored array itself, so changes made through the returned JsonArray alter this
     * object's terms list.
     */
    public JsonArray getTerms_list() {
        return terms_list;
    }

    public void setTerms_list(JsonArray terms_list) {
        this.terms_list = terms_list;
    }
}
