package com.fenvozo.stovelog.model;

/**
 * One event ready to send: the event JSON built by StoveLog and its send option.
 */
public class StoveLogData {
    public String logData;
    public int sendOption;
}
