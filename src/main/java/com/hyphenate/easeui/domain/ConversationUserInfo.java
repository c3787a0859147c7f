/*
 * Pairs the current user's and the other party's profile for one conversation, mapped from the
 * JSON keys "me" and "to". The pair is Parcelable, so it can travel in an Intent or Bundle; each
 * side is written as a nested Parcelable and read back in the same order.
 */
package com.hyphenate.easeui.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * @Description : 会话中的双方用户信息
 **/
public class ConversationUserInfo implements Parcelable {

    @SerializedName("me")
    public MeUserInfo me;
    @SerializedName("to")
    public ToUserInfo to;

    public ConversationUserInfo() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // me must be written before to, because the Parcel constructor reads in this order; a null
        // side is recorded and comes back as null.
        dest.writeParcelable(this.me, flags);
        dest.writeParcelable(this.to, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected ConversationUserInfo(Parcel in) {
        // The class loader lets readParcelable find the nested type's CREATOR.
        this.me = in.readParcelable(MeUserInfo.class.getClassLoader());
        this.to = in.readParcelable(ToUserInfo.class.getClassLoader());
    }

    public static final Creator<ConversationUserInfo> CREATOR = new Creator<ConversationUserInfo>() {
        @Override
        public ConversationUserInfo createFromParcel(Parcel source) {
            return new ConversationUserInfo(source);
        }

        @Override
        public ConversationUserInfo[] newArray(int size) {
            return new ConversationUserInfo[size];
        }
    };
}
