package com.fenvozo.stovesdkcore.models;

/**
 * Server answer giving the page of one chosen popup notice.
 */
public class PopupNoticeListManualInfo extends BaseResult {

    private String return_url;

    public String getReturn_url() { return return_url; }
}
