package com.fenvozo.stovesdkcore.models;

import java.util.ArrayList;

/**
 * Server answer listing the popup notices to show.
 */
public class PopupNoticeListInfo extends BaseResult {

    private ArrayList<NoticeListInfo> notice_list;

    public ArrayList<NoticeListInfo> getNotice_list() { return notice_list; }
}
