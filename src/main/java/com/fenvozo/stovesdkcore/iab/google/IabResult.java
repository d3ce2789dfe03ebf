/*
 * Holds a response code and message; only RESPONSE_OK (0) counts as success, so every other code,
 * including -1 for verification failure, is a failure.
 */
package com.fenvozo.stovesdkcore.iab.google;

/**
 * Outcome of a billing call: a response code (0 = success) and a message.
 */
public class IabResult {
    private final int response;
    private final String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public int getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return response == IabHelper.RESPONSE_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + response + " " + message;
    }
}
