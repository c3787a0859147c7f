/*
 * Holds one comment on a post (动态) together with that post's id, text and image URLs, exposed
 * through getters and setters. It is carried between components as a Parcelable. writeToParcel and
 * the Parcel constructor handle all twelve fields in one shared order. That order includes
 * FootmarkImageSize, which has no accessor and does not appear in toString.
 */
package com.dorsario.lock.message.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

/**
 * 动态评论实体Bean
 */

public class CommentBean implements Parcelable {
    /**
     * The platform rebuilds instances through this field, which must be public, static and named
     * CREATOR.
     */
    public static final Parcelable.Creator<CommentBean> CREATOR = new CommentBeanCreator();
    /* 动态id */
    private String FootmarkId;
    /* 动态内容 */
    private String FootmarkDetails;
    /* 动态包含图片url */
    private String[] FootmarkImages;
    //宽高
    private String[] FootmarkImageSize;

    /* 评论id */
    private String ReplyId;
    /* 评论发布者的用户id */
    private String UserId;
    /* 评论发布者的用户名 */
    private String NickName;
    /* 评论回复对象的用户id */
    private String ReplyToUserId;
    /* 评论回复对象的用户名 */
    private String ReplyToNickName;

    /* 评论内容 */
    private String ReplyDetails;
    /* 评论创建时间 */
    private long CreateTime;
    /* 评论用户头像 */
    private String PhotoUrl;

    /**
     * CreateTime is a long, so an unset value reads as 0, not null.
     */
    public long getCreateTime() {
        return CreateTime;
    }

    public String getFootmarkDetails() {
        return FootmarkDetails;
    }

    public String getFootmarkId() {
        return FootmarkId;
    }

    /**
     * Returns the array itself, so a caller that changes an element also changes this bean.
     */
    public String[] getFootmarkImages() {
        return FootmarkImages;
    }

    public String getNickName() {
        return NickName;
    }

    public String getPhotoUrl() {
        return PhotoUrl;
    }

    public String getReplyDetails() {
        return ReplyDetails;
    }

    public String getReplyId() {
        return ReplyId;
    }

    public String getReplyToNickName() {
        return ReplyToNickName;
    }

    public String getReplyToUserId() {
        return ReplyToUserId;
    }

    public String getUserId() {
        return UserId;
    }

    public void setCreateTime(long createTime) {
        CreateTime = createTime;
    }

    public void setFootmarkDetails(String footmarkDetails) {
        FootmarkDetails = footmarkDetails;
    }

    public void setFootmarkId(String footmarkId) {
        FootmarkId = footmarkId;
    }

    /**
     * Stores the caller's array reference without copying it.
     */
    public void setFootmarkImages(String[] footmarkImages) {
        FootmarkImages = footmarkImages;
    }

    public void setNickName(String nickName) {
        NickName = nickName;
    }

    public void setPhotoUrl(String photoUrl) {
        PhotoUrl = photoUrl;
    }

    public void setReplyDetails(String replyDetails) {
        ReplyDetails = replyDetails;
    }

    public void setReplyId(String replyId) {
        ReplyId = replyId;
    }

    public void setReplyToNickName(String replyToNickName) {
        ReplyToNickName = replyToNickName;
    }

    public void setReplyToUserId(String replyToUserId) {
        ReplyToUserId = replyToUserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    /**
     * FootmarkImages goes through Arrays.toString, so the URLs appear instead of an array identity
     * string, and a null array prints as null. CreateTime is quoted like the strings, for example
     * CreateTime='1500'.
     */
    @Override
    public String toString() {
        return "CommentBean{" + "FootmarkId='" + FootmarkId + '\'' + ", FootmarkDetails='" + FootmarkDetails + '\'' +
                ", FootmarkImages=" + Arrays.toString(FootmarkImages) + ", ReplyId='" + ReplyId + '\'' + ", UserId='" + UserId + '\'' +
                ", NickName='" + NickName + '\'' + ", ReplyToUserId='" + ReplyToUserId + '\'' + ", ReplyToNickName='"
                + ReplyToNickName + '\'' + ", ReplyDetails='" + ReplyDetails + '\'' + ", CreateTime='" + CreateTime + '\'' +
                ", PhotoUrl='" + PhotoUrl + '\'' + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Arrays use writeStringArray, which records the length or a null marker so that
     * createStringArray can rebuild them. The order here must match the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.FootmarkId);
        dest.writeString(this.FootmarkDetails);
        dest.writeStringArray(this.FootmarkImages);
        dest.writeStringArray(this.FootmarkImageSize);
        dest.writeString(this.ReplyId);
        dest.writeString(this.UserId);
        dest.writeString(this.NickName);
        dest.writeString(this.ReplyToUserId);
        dest.writeString(this.ReplyToNickName);
        dest.writeString(this.ReplyDetails);
        dest.writeLong(this.CreateTime);
        dest.writeString(this.PhotoUrl);
    }

    /**
     * No-argument constructor; every field starts null, or 0 for CreateTime.
     */
    public CommentBean() {
    }

    /**
     * createStringArray allocates new arrays, so an unparcelled bean never shares its image arrays
     * with the bean that was written.
     */
    protected CommentBean(Parcel in) {
        this.FootmarkId = in.readString();
        this.FootmarkDetails = in.readString();
        this.FootmarkImages = in.createStringArray();
        this.FootmarkImageSize = in.createStringArray();
        this.ReplyId = in.readString();
        this.UserId = in.readString();
        this.NickName = in.readString();
        this.ReplyToUserId = in.readString();
        this.ReplyToNickName = in.readString();
        this.ReplyDetails = in.readString();
        this.CreateTime = in.readLong();
        this.PhotoUrl = in.readString();
    }

}
