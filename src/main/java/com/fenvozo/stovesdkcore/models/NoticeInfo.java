package com.fenvozo.stovesdkcore.models;

/**
 * Maintenance notice (notice_code 1) or ban notice from the server. isHeartbeat marks one found
 * by the heartbeat service; it travels in the JSON under that name.
 */
public class NoticeInfo {

    private int notice_code;
    private String notice_title;
    private String notice_message;
    private String notice_url;
    private boolean isHeartbeat;

    public int getNotice_code() { return notice_code; }

    public String getNotice_title() { return notice_title; }

    public String getNotice_message() { return notice_message; }

    public String getNotice_url() { return notice_url; }

    public boolean isHeartbeat() { return isHeartbeat; }

    public void setHeartbeat(boolean heartbeat) { isHeartbeat = heartbeat; }
}
