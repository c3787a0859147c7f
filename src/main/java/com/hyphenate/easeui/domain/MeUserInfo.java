/*
 * Holds the current user's username, password, nickname and photo URL, mapped from JSON keys of
 * the same names, and flattens them into a Parcel as four strings. The write order and the read
 * order must match: username, password, nickname, then PhotoUrl.
 */
package com.hyphenate.easeui.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * @Description : 会话中当前用户信息
 **/
public class MeUserInfo implements Parcelable {

    @SerializedName("username")
    public String username;
    @SerializedName("password")
    public String password;
    @SerializedName("nickname")
    public String nickname;
    @SerializedName("PhotoUrl")
    public String PhotoUrl;

    public MeUserInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A new field must be added at the same position here and in the Parcel constructor, or
        // values shift between fields; null strings come back as null.
        dest.writeString(this.username);
        dest.writeString(this.password);
        dest.writeString(this.nickname);
        dest.writeString(this.PhotoUrl);
    }

    protected MeUserInfo(Parcel in) {
        this.username = in.readString();
        this.password = in.readString();
        this.nickname = in.readString();
        this.PhotoUrl = in.readString();
    }

    /**
     * Used by readParcelable, as in ConversationUserInfo, to rebuild instances.
     */
    public static final Parcelable.Creator<MeUserInfo> CREATOR = new Parcelable.Creator<MeUserInfo>() {
        @Override
        public MeUserInfo createFromParcel(Parcel source) {
            return new MeUserInfo(source);
        }

        @Override
        public MeUserInfo[] newArray(int size) {
            return new MeUserInfo[size];
        }
    };
}
