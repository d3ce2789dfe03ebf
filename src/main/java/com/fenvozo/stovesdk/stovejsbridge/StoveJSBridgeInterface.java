package com.fenvozo.stovesdk.stovejsbridge;

/** Receives the web page's calls that StoveJSBridge passes on. */
public interface StoveJSBridgeInterface {
    Object invokeSync(String action, String args) throws Throwable;

    void invoke(String action, String args) throws Throwable;
}
