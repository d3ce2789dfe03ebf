package com.fenvozo.stovesdkcore.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * Facebook account entry passed along for account transfer (the "fb_account_list" request field
 * and the "stove_fb_account_info" argument): the user's id in one app of the business, from the
 * Graph's me/ids_for_business.
 */
public class FbAccountInfo implements Parcelable {
    private String id;
    private String app_id;
    private String app_name;

    public FbAccountInfo(JSONObject idForBusiness) {
        id = idForBusiness.optString("id");
        JSONObject app = idForBusiness.optJSONObject("app");
        app_id = app == null ? "" : app.optString("id");
        app_name = app == null ? "" : app.optString("name");
    }

    private FbAccountInfo(Parcel in) {
        id = in.readString();
        app_id = in.readString();
        app_name = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(app_id);
        dest.writeString(app_name);
    }

    public static final Creator<FbAccountInfo> CREATOR = new Creator<FbAccountInfo>() {
        @Override
        public FbAccountInfo createFromParcel(Parcel in) {
            return new FbAccountInfo(in);
        }

        @Override
        public FbAccountInfo[] newArray(int size) {
            return new FbAccountInfo[size];
        }
    };
}
