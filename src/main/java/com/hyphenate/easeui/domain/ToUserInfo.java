/*
 * Holds the other party's username, nickname and photo URL for a conversation, mapped from JSON
 * and carried as a Parcelable inside ConversationUserInfo. Unlike MeUserInfo it has no password,
 * so its parcel holds three strings.
 */
package com.hyphenate.easeui.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * @Description : 会话中对方用户信息
 **/
public class ToUserInfo implements Parcelable {

    @SerializedName("username")
    public String username;
    @SerializedName("nickname")
    public String nickname;
    @SerializedName("PhotoUrl")
    public String PhotoUrl;

    public ToUserInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads in this order; a mismatch would shift values between
        // fields.
        dest.writeString(this.username);
        dest.writeString(this.nickname);
        dest.writeString(this.PhotoUrl);
    }

    protected ToUserInfo(Parcel in) {
        this.username = in.readString();
        this.nickname = in.readString();
        this.PhotoUrl = in.readString();
    }

    public static final Parcelable.Creator<ToUserInfo> CREATOR = new Parcelable.Creator<ToUserInfo>() {
        @Override
        public ToUserInfo createFromParcel(Parcel source) {
            return new ToUserInfo(source);
        }

        @Override
        public ToUserInfo[] newArray(int size) {
            return new ToUserInfo[size];
        }
    };
}
