/*
 * Holds seven string fields about a user read from JSON: id, nickname, signature, photo URL, sex,
 * age and location. ConcernBean and UserSesameBean extend it and write their own fields after
 * these in the parcel. It declares no CREATOR of its own, and those subclasses each supply one.
 * Changing the order here shifts every subclass field.
 */
package com.dorsario.lock.user.house.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SocialUserBean implements Parcelable {

    /**
     * UserId : string   //用户Id
     * NickName : string   //昵称
     * Signature : 个性签名
     * PhotoUrl :用户的头图
     * Sex : 性别
     * Age : 年龄
     * Location : 附近1千米
     */
    @SerializedName("UserId")
    public String userId;
    @SerializedName("NickName")
    public String nickName;
    @SerializedName("Signature")
    public String signature;
    @SerializedName("PhotoUrl")
    public String photoUrl;
    @SerializedName("Sex")
    public String sex;
    /**
     * Age and location are strings, as the JSON supplies them, so any numeric use needs parsing.
     */
    @SerializedName("Age")
    public String age;
    @SerializedName("Location")
    public String location;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Subclasses call this first, so these seven strings always open the parcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.userId);
        dest.writeString(this.nickName);
        dest.writeString(this.signature);
        dest.writeString(this.photoUrl);
        dest.writeString(this.sex);
        dest.writeString(this.age);
        dest.writeString(this.location);
    }

    public SocialUserBean() {
    }

    /**
     * Reads in the order writeToParcel writes. Subclass constructors call it through super(in)
     * before reading their own fields.
     */
    protected SocialUserBean(Parcel in) {
        this.userId = in.readString();
        this.nickName = in.readString();
        this.signature = in.readString();
        this.photoUrl = in.readString();
        this.sex = in.readString();
        this.age = in.readString();
        this.location = in.readString();
    }

}
