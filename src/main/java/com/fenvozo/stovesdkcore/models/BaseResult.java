package com.fenvozo.stovesdkcore.models;

import com.google.gson.annotations.SerializedName;

/**
 * Common part of every server answer and game notification. ob_type is the api id and goes out as
 * "api_id", as in the results that are built by hand.
 */
public class BaseResult {

    @SerializedName("api_id")
    private int ob_type;
    private String request_id;
    private int return_code;
    private String return_message;

    public BaseResult() {
    }

    public BaseResult(int return_code, String return_message) {
        this.return_code = return_code;
        this.return_message = return_message;
    }

    public BaseResult(int ob_type, String request_id, int return_code, String return_message) {
        this.ob_type = ob_type;
        this.request_id = request_id;
        this.return_code = return_code;
        this.return_message = return_message;
    }

    public int getOb_type() { return ob_type; }

    public void setOb_type(int ob_type) { this.ob_type = ob_type; }

    public String getRequest_id() { return request_id; }

    public void setRequest_id(String request_id) { this.request_id = request_id; }

    public int getReturn_code() { return return_code; }

    public String getReturn_message() { return return_message; }
}
