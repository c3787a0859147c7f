/*
 * Carries a single token string that Gson fills from the JSON key SmoToken. The same string is
 * written to and read back from a Parcel, so the token can pass between Android components.
 */
package com.dorsario.lock.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class GetSmTokenBean implements Parcelable {
    /**
     * The JSON key is SmoToken, not SmToken, so Gson fills this field only from a SmoToken entry.
     */
    @SerializedName("SmoToken")
    public String SmToken;

    protected GetSmTokenBean(Parcel in) {
        SmToken = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(SmToken);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GetSmTokenBean> CREATOR = new Creator<GetSmTokenBean>() {
        @Override
        public GetSmTokenBean createFromParcel(Parcel in) {
            return new GetSmTokenBean(in);
        }

        @Override
        public GetSmTokenBean[] newArray(int size) {
            return new GetSmTokenBean[size];
        }
    };
}
