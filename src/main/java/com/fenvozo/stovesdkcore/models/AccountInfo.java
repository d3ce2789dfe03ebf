/*
 * Holds one platform account's profile, tokens, consent flags and terms data as plain mutable
 * fields, each read and written through its own getter and setter with no validation or derived
 * values. The yes/no flags are stored exactly as given. The provider and terms strings start as
 * empty strings rather than null. The terms list is a Gson JsonArray held by reference, and
 * toString renders only a subset of the fields.
 */
package com.fenvozo.stovesdkcore.models;

import com.google.gson.JsonArray;

public class AccountInfo {

    private String email;                   // 이메일 주소
    private String email_verify_yn;         // 이메일 인증 체크 Y : 인증, N : 미인증
    private int account_type;               // 플랫폼 account_type
    private long member_no;                 // 플랫폼 회원번호
    private String account_nickname;        // 플랫폼 account_nickname
    private String member_id;              // 플랫폼 회원 아이디
    private String profile_img_url;            // 플랫폼 회원 프로필 이미지 URL
    private String refresh_token;               // 플랫폼 refresh_token
    private String game_access_token;          // 게임 접속 token
    /**
     * Has no description and is not printed by toString; it holds exactly what was passed to
     * setNicknameNo and reads 0 until then.
     */
    private long nicknameNo;
    private String game_push_yn; //게임 정보 수신 동의여부
    private String pwd_policy_yn; //비밀번호 정책 준수 여부
    private String policy_agreement_yn; //게임 약관 준수 여부
    private String game_first_play_yn; //최초 접속 유저인지 여부
    /**
     * Starts as an empty string and has no setter in this class, so within this class only this
     * initializer assigns it and getProvider_cd returns "". The same holds for provider_os and
     * getProvider_os.
     */
    private String provider_cd = "";
    private String provider_os = "";                        //os 구분
    /**
     * Starts empty, so getTerms_info returns "" rather than null until setTerms_info is called; a
     * null passed to that setter is stored as is.
     */
    private String terms_info = "";
    /**
     * Has no initializer, so getTerms_list returns null until it is set. The setter keeps the
     * caller's array reference, so later changes to that JsonArray show through this object.
     */
    private JsonArray terms_list;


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

    public int getAccount_type() {
        return account_type;
    }

    public void setAccount_type(int account_type) {
        this.account_type = account_type;
    }

    public long getMember_no() {
        return member_no;
    }

    public void setMember_no(long member_no) {
        this.member_no = member_no;
    }

    public String getAccount_nickname() {
        return account_nickname;
    }

    public void setAccount_nickname(String account_nickname) {
        this.account_nickname = account_nickname;
    }

    /**
     * Reads the same member_id field as getMember_id, so the two getter/setter pairs are
     * interchangeable and a write through either one is seen by both.
     */
    public String getMemberId() {
        return member_id;
    }

    public void setMemberId(String memberId) {
        this.member_id = memberId;
    }

    public String getProfile_img_url() {
        return profile_img_url;
    }

    public void setProfile_img_url(String profile_img_url) {
        this.profile_img_url = profile_img_url;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public String getGame_access_token() {
        return game_access_token;
    }

    public void setGame_access_token(String game_access_token) {
        this.game_access_token = game_access_token;
    }

    @Override
    public String toString() {
        // Prints seven fields, each as "label : value" on its own line, with no newline after the
        // last one. Email, nicknameNo, the yn flags and the provider and terms fields are left
        // out. String concatenation turns null into "null", so an unset member_id gives "memberId
        // : null".
        final StringBuilder sb = new StringBuilder();
        sb.append("account_type : ").append(account_type+ "\n").
                append("member_no : ").append(member_no + "\n").
                append("memberId : ").append(member_id + "\n").
                append("account_nickname : ").append(account_nickname + "\n").
                append("profile_img_url : ").append(profile_img_url + "\n").
                append("game_access_token : ").append(game_access_token + "\n").
                append("refresh_token : ").append(refresh_token);

        return sb.toString();
    }

    public long getNicknameNo() {
        return nicknameNo;
    }

    public void setNicknameNo(long nicknameNo) {
        this.nicknameNo = nicknameNo;
    }

    public String getMember_id() {
        return member_id;
    }

    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }

    public String getGame_push_yn() {
        return game_push_yn;
    }

    public void setGame_push_yn(String game_push_yn) {
        this.game_push_yn = game_push_yn;
    }

    public String getPwd_policy_yn() {
        return pwd_policy_yn;
    }

    public void setPwd_policy_yn(String pwd_policy_yn) {
        this.pwd_policy_yn = pwd_policy_yn;
    }

    public String getPolicy_agreement_yn() {
        return policy_agreement_yn;
    }

    public void setPolicy_agreement_yn(String policy_agreement_yn) {
        this.policy_agreement_yn = policy_agreement_yn;
    }

    public String getGame_first_play_yn() {
        return game_first_play_yn;
    }

    public void setGame_first_play_yn(String game_first_play_yn) {
        this.game_first_play_yn = game_first_play_yn;
    }

    public String getProvider_cd() {
        return provider_cd;
    }

    public String getProvider_os() {
        return provider_os;
    }

    public String getTerms_info() {
        return terms_info;
    }

    public void setTerms_info(String terms_info) {
        this.terms_info = terms_info;
    }

    public JsonArray getTerms_list() {
        return terms_list;
    }

    public void setTerms_list(JsonArray terms_list) {
        this.terms_list = terms_list;
    }
}
