package com.fenvozo.stovesdkcore.models;

/**
 * Update notice from the server: update_code 1 is optional, 2 is forced. isHeartbeat marks one
 * found by the heartbeat service; it travels in the JSON under that name.
 */
public class UpdateInfo {

    private int update_code;
    private boolean isHeartbeat;

    public int getUpdate_code() { return update_code; }

    public boolean isHeartbeat() { return isHeartbeat; }

    public void setHeartbeat(boolean heartbeat) { isHeartbeat = heartbeat; }
}
