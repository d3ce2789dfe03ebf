package com.fenvozo.stovesdkcore.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Facebook account entry passed along for account transfer (the "fb_account_list" request field
 * and the "stove_fb_account_info" argument). No caller reads or sets any of its data.
 */
public class FbAccountInfo implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<FbAccountInfo> CREATOR = new Creator<FbAccountInfo>() {
        @Override
        public FbAccountInfo createFromParcel(Parcel in) {
            return new FbAccountInfo();
        }

        @Override
        public FbAccountInfo[] newArray(int size) {
            return new FbAccountInfo[size];
        }
    };
}
