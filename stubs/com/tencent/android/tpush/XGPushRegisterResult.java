/*
 * Stand-in for XG push's registration result (com.tencent.android.tpush.XGPushRegisterResult),
 * as carried to XGPushBaseReceiver.onRegisterResult.
 */
package com.tencent.android.tpush;

import java.io.Serializable;

/**
 * No code here sets these fields, so each getter gives null or zero.
 */
public class XGPushRegisterResult implements Serializable {
    private String token;
    private String account;
    private long accessId;
    private String ticket;
    private int ticketType;

    public String getToken() { return token; }
    public String getAccount() { return account; }
    public long getAccessId() { return accessId; }
    public String getTicket() { return ticket; }
    public int getTicketType() { return ticketType; }
}
