/*
 * Holds a publish text, a link and a login flag from JSON, and marks itself with BeanMarker. It is
 * parcelled as two strings and one byte, read back in the same order. Any non-zero byte reads back
 * as needLogin true.
 */
package com.dorsario.lock.community.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class HomeTopic implements BeanMarker, Parcelable {
    @SerializedName("PublishText")
    public String publishText;
    @SerializedName("Link")
    public String link;
    @SerializedName("NeedLogin")
    public boolean needLogin;

    protected HomeTopic(Parcel in) {
        publishText = in.readString();
        link = in.readString();
        needLogin = in.readByte() != 0;
    }

    public static final Creator<HomeTopic> CREATOR = new HomeTopicCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(publishText);
        dest.writeString(link);
        dest.writeByte((byte) (needLogin ? 1 : 0));
    }
}
