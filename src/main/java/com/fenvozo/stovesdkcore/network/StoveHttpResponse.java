package com.fenvozo.stovesdkcore.network;

/**
 * An HTTP answer: the status code and the body text.
 */
public class StoveHttpResponse {
    private final int returnCode;
    private final String returnMessage;

    public StoveHttpResponse(int returnCode, String returnMessage) {
        this.returnCode = returnCode;
        this.returnMessage = returnMessage;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public String getReturnMessage() {
        return returnMessage;
    }
}
