/*
 * Holds five device identity strings, set once in the constructor and never changed, since there
 * are no setters. If Gson serializes the object, it uses the snake_case field names as its keys.
 */
package com.fenvozo.stovesdkcore.models;

/**
 * Device identity as sent with logs and to web pages.
 */
public class DeviceInfo {

    private String device_id;
    private String device_name;
    private String adid;
    private String transaction_id;
    private String os_version;

    public DeviceInfo(String device_id, String device_name, String adid, String transaction_id, String os_version) {
        this.device_id = device_id;
        this.device_name = device_name;
        this.adid = adid;
        this.transaction_id = transaction_id;
        this.os_version = os_version;
    }

    public String getDevice_id() { return device_id; }

    public String getDevice_name() { return device_name; }

    public String getAdid() { return adid; }

    public String getTransaction_id() { return transaction_id; }

    public String getOs_version() { return os_version; }
}
