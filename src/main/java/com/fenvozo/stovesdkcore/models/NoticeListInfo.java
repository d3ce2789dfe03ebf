/*
 * Popup notice entry that round-trips through a Parcel: writeToParcel writes seq, order and url,
 * and CREATOR reads them back in that same order to rebuild the object.
 */
package com.fenvozo.stovesdkcore.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One popup notice. Parcelable, since the list travels in the "notice_list" extra.
 */
public class NoticeListInfo implements Parcelable {

    private String notice_seq;
    private int notice_ord;
    private String notice_url;

    public String getNotice_seq() { return notice_seq; }

    public int getNotice_ord() { return notice_ord; }

    public String getNotice_url() { return notice_url; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in createFromParcel, or the fields come back
        // shifted or mistyped.
        dest.writeString(notice_seq);
        dest.writeInt(notice_ord);
        dest.writeString(notice_url);
    }

    public static final Creator<NoticeListInfo> CREATOR = new Creator<NoticeListInfo>() {
        @Override
        public NoticeListInfo createFromParcel(Parcel in) {
            // Fields are set directly because the class has no setters; the implicit no-argument
            // constructor is used.
            NoticeListInfo info = new NoticeListInfo();
            info.notice_seq = in.readString();
            info.notice_ord = in.readInt();
            info.notice_url = in.readString();
            return info;
        }

        @Override
        public NoticeListInfo[] newArray(int size) {
            return new NoticeListInfo[size];
        }
    };
}
