/*
 * Result of an access-token request, carrying the access token, refresh token, expiry and issuing
 * member number on top of BaseResult. Constructors that take api_id and request_id forward them
 * along with the return code and message. The constructors without them call BaseResult's
 * two-argument constructor with 0 and "Success". Any field not passed to a constructor stays null
 * until its setter is called.
 */
package com.fenvozo.stovesdkcore.models;

public class OnlineAccessTokenResult extends BaseResult {

    private String access_token;
    private String refresh_token;
    /**
     * Boxed Long, so an unset expiry or member number is null; the getters below unbox them to
     * long.
     */
    private Long expire_in;
    private Long issue_member_no;

    public OnlineAccessTokenResult(int api_id, String request_id, int return_code, String return_message) {
        super(api_id, request_id, return_code, return_message);
    }

    public OnlineAccessTokenResult(int api_id, String request_id, int return_code, String return_message, String access_token, long expire_in) {
        super(api_id, request_id, return_code, return_message);
        this.access_token = access_token;
        this.expire_in = expire_in;
    }

    public OnlineAccessTokenResult(int api_id, String request_id, int return_code, String return_message, String access_token, String refresh_token, long expire_in) {
        super(api_id, request_id, return_code, return_message);
        this.access_token = access_token;
        this.refresh_token = refresh_token;
        this.expire_in = expire_in;
    }

    public OnlineAccessTokenResult(String access_token, String refresh_token, long expire_in) {
        super(0, "Success");
        this.access_token = access_token;
        this.refresh_token = refresh_token;
        this.expire_in = expire_in;
    }
    public OnlineAccessTokenResult(String access_token, String refresh_token, long expire_in, long issue_member_no) {
        super(0, "Success");
        this.access_token = access_token;
        this.refresh_token = refresh_token;
        this.expire_in = expire_in;
        this.issue_member_no = issue_member_no;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    /**
     * Precondition: expire_in must already be set, either through a constructor that takes it or
     * through setExpire_in with a non-null value. Unboxing null throws NullPointerException, for
     * example after the four-argument constructor.
     */
    public long getExpire_in() {
        return expire_in;
    }

    public void setExpire_in(Long expire_in) {
        this.expire_in = expire_in;
    }

    /**
     * Same unboxing rule as getExpire_in: only the constructor taking issue_member_no, or a
     * non-null setIssue_member_no call, sets the value; otherwise this throws
     * NullPointerException.
     */
    public long getIssue_member_no(){ return issue_member_no; }

    public void setIssue_member_no(Long issue_member_no){ this.issue_member_no = issue_member_no; }

    @Override
    public String toString(){
        // The value labelled api_id comes from BaseResult's getOb_type(). issue_member_no is not
        // printed, and unset fields print as "null", as in "expire_in : null".
        String returnValue = "api_id : " + getOb_type() + "  returnCode : " + getReturn_code() + "  returnMessage : " + getReturn_message() + "  requestId : " + getRequest_id() + "\n"+ "access_token : " + access_token + " refresh_token : " + refresh_token + " expire_in : " + expire_in;
        return returnValue;
    }

}
