/*
 * Holds one reply read from JSON. It has the reply id, the replier's id and nickname, the id and
 * nickname of the user being answered, the text, a creation time and a photo URL. The reply
 * travels between components as a Parcelable. The only non-string field, createTime, sits between
 * details and photoUrl in both writeToParcel and the Parcel constructor, so both must keep that
 * position.
 */
package com.dorsario.lock.user.house.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class FootprintReplyBean implements Parcelable {

    /**
     * ReplyId : string    //回复Id
     * UserId : string     //回复人的用户Id
     * NickName : string   //回复人的昵称
     * ReplyToUserId : string   //被回复人的用户Id
     * ReplyToNickName : string //被回复人的昵称
     * Details : string        //内容
     * CreateTime              //创建时间
     * PhotoUrl : string       //用户头图
     */
    @SerializedName("ReplyId")
    public String replyId;
    @SerializedName("UserId")
    public String userId;
    @SerializedName("NickName")
    public String nickName;
    @SerializedName("ReplyToUserId")
    public String replyToUserId;
    @SerializedName("ReplyToNickName")
    public String replyToNickName;
    @SerializedName("Details")
    public String details;
    /**
     * A primitive long, so it stays 0 when the JSON has no CreateTime. The unit depends on the
     * server value.
     */
    @SerializedName("CreateTime")
    public long createTime;
    @SerializedName("PhotoUrl")
    public String photoUrl;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.replyId);
        dest.writeString(this.userId);
        dest.writeString(this.nickName);
        dest.writeString(this.replyToUserId);
        dest.writeString(this.replyToNickName);
        dest.writeString(this.details);
        // The long is written between two strings, so the reader must call readLong at the same
        // position or every later value is misread.
        dest.writeLong(this.createTime);
        dest.writeString(this.photoUrl);
    }

    public FootprintReplyBean() {
    }

    /**
     * Mirrors writeToParcel field by field: six strings, a long, then the photo URL.
     */
    protected FootprintReplyBean(Parcel in) {
        this.replyId = in.readString();
        this.userId = in.readString();
        this.nickName = in.readString();
        this.replyToUserId = in.readString();
        this.replyToNickName = in.readString();
        this.details = in.readString();
        this.createTime = in.readLong();
        this.photoUrl = in.readString();
    }

    public static final Creator<FootprintReplyBean> CREATOR = new FootprintReplyBeanCreator();
}
