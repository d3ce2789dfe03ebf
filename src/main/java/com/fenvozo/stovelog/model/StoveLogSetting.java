package com.fenvozo.stovelog.model;

import java.util.Map;

/**
 * Settings of the log sender. A null host makes StoveLogSender use its default collector.
 */
public class StoveLogSetting {

    /** Networks on which logs are sent: Wi-Fi only, or Wi-Fi and mobile data. */
    public enum Network {
        WIFI,
        BOTH
    }

    public String host;
    /** Connect and read timeout in milliseconds. */
    public long timeOut = 10 * 1000;
    /** Extra request headers. */
    public Map<String, String> header;
    public Network useNetwork = Network.BOTH;
    public String logSourceType = "sdk";
}
