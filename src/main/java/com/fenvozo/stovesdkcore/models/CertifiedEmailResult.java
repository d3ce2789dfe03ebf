package com.fenvozo.stovesdkcore.models;

/**
 * Server answer on the member's e-mail certification; sent to the game as api 106.
 */
public class CertifiedEmailResult extends BaseResult {

    private boolean certified_email;
    private String email;
    private long expires_in;
    private boolean valid_date;

    public boolean isCertified_email() { return certified_email; }

    public String getEmail() { return email; }

    public long getExpires_in() { return expires_in; }

    public boolean isValid_date() { return valid_date; }
}
