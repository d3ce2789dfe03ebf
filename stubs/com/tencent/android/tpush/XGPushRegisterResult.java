/*
 * Stand-in for XG push's registration result (com.tencent.android.tpush.XGPushRegisterResult),
 * as carried to XGPushBaseReceiver.onRegisterResult.
 */
package com.tencent.android.tpush;

import java.io.Serializable;

public class XGPushRegisterResult implements Serializable {
    private String token;
    private String account;
    private long accessId;
    private String ticket;
    private int ticketType;

    public XGPushRegisterResult() {
    }

    public XGPushRegisterResult(String token, String account, long accessId, String ticket, int ticketType) {
        this.token = token;
        this.account = account;
        this.accessId = accessId;
        this.ticket = ticket;
        this.ticketType = ticketType;
    }

    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
    public String getAccount() { return account; }
    public void setAccount(String account) { this.account = account; }
    public long getAccessId() { return accessId; }
    public void setAccessId(long accessId) { this.accessId = accessId; }
    public String getTicket() { return ticket; }
    public void setTicket(String ticket) { this.ticket = ticket; }
    public int getTicketType() { return ticketType; }
    public void setTicketType(int ticketType) { this.ticketType = ticketType; }
}
