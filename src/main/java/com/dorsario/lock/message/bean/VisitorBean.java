/*
 * Holds one visitor's profile, which Gson fills from JSON keys such as NickName and CreateTime and
 * which travels between Android components inside a Parcel. The getters and setters do no checks,
 * so any string field may be null. writeToParcel and the Parcel constructor must handle the eleven
 * fields in one order, ten strings with a single long in seventh place, or values land in the
 * wrong fields.
 */
package com.dorsario.lock.message.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class VisitorBean implements Parcelable{
    @SerializedName("NickName")
    private String visitorNickName;//访客昵称
    @SerializedName("PhotoUrl")
    private String visitorImg;//访客头像
    @SerializedName("Sex")
    private String visitorGender;//访客性别
    @SerializedName("Age")
    private String visitorAge;//访客年龄
    @SerializedName("Constellation")
    private String visitorConstellation;//访客星座
    private String visitorIntroduction;//访客自我介绍
    /**
     * A missing CreateTime key leaves this at the long default of 0, never null.
     */
    @SerializedName("CreateTime")
    private long visitorTime;//访客创建时间
    @SerializedName("Signature")
    private String visitorSignature;//访客个性签名
    @SerializedName("UserId")
    private String userId;//访客id
    @SerializedName("Concern")
    private String visitorConcern;//访客关注
    @SerializedName("ConcernMe")
    private String visitorConcernMe;//访客操作
    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getVisitorAge() {
        return visitorAge;
    }

    public String getVisitorConcern() {
        return visitorConcern;
    }

    public String getVisitorConcernMe() {
        return visitorConcernMe;
    }

    public String getVisitorConstellation() {
        return visitorConstellation;
    }

    public String getVisitorGender() {
        return visitorGender;
    }

    public String getVisitorImg() {
        return visitorImg;
    }

    public String getVisitorIntroduction() {
        return visitorIntroduction;
    }

    public String getVisitorNickName() {
        return visitorNickName;
    }

    public String getVisitorSignature() {
        return visitorSignature;
    }

    public long getVisitorTime() {
        return visitorTime;
    }

    public void setVisitorAge(String visitorAge) {
        this.visitorAge = visitorAge;
    }

    public void setVisitorConcern(String visitorConcern) {
        this.visitorConcern = visitorConcern;
    }

    public void setVisitorConcernMe(String visitorConcernMe) {
        this.visitorConcernMe = visitorConcernMe;
    }

    public void setVisitorConstellation(String visitorConstellation) {
        this.visitorConstellation = visitorConstellation;
    }

    public void setVisitorGender(String visitorGender) {
        this.visitorGender = visitorGender;
    }

    public void setVisitorImg(String visitorImg) {
        this.visitorImg = visitorImg;
    }

    public void setVisitorIntroduction(String visitorIntroduction) {
        this.visitorIntroduction = visitorIntroduction;
    }

    public void setVisitorNickName(String visitorNickName) {
        this.visitorNickName = visitorNickName;
    }

    public void setVisitorSignature(String visitorSignature) {
        this.visitorSignature = visitorSignature;
    }

    public void setVisitorTime(long visitorTime) {
        this.visitorTime = visitorTime;
    }

    /**
     * Gives debug text only: visitorTime is quoted like the strings, so a fresh bean prints
     * visitorTime='0', and null fields print as null.
     */
    @Override
    public String toString() {
        return "VisitorBean{" +
                "visitorNickName='" + visitorNickName + '\'' +
                ", visitorImg='" + visitorImg + '\'' +
                ", visitorGender='" + visitorGender + '\'' +
                ", visitorAge='" + visitorAge + '\'' +
                ", visitorConstellation='" + visitorConstellation + '\'' +
                ", visitorIntroduction='" + visitorIntroduction + '\'' +
                ", visitorTime='" + visitorTime + '\'' +
                ", visitorSignature='" + visitorSignature + '\'' +
                ", userId='" + userId + '\'' +
                ", visitorConcern='" + visitorConcern + '\'' +
                ", visitorConcernMe='" + visitorConcernMe + '\'' +
                '}';
    }

    /**
     * Returns 0 because the bean puts no file descriptors into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in exactly the order the Parcel constructor reads them and ignores flags,
     * since no field is itself Parcelable, so a new field must go at the same position in both
     * methods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.visitorNickName);
        dest.writeString(this.visitorImg);
        dest.writeString(this.visitorGender);
        dest.writeString(this.visitorAge);
        dest.writeString(this.visitorConstellation);
        dest.writeString(this.visitorIntroduction);
        // This write pairs with the seventh read, readLong, and if the types differ the signature,
        // userId and both concern fields that follow are read misaligned.
        dest.writeLong(this.visitorTime);
        dest.writeString(this.visitorSignature);
        dest.writeString(this.userId);
        dest.writeString(this.visitorConcern);
        dest.writeString(this.visitorConcernMe);
    }

    /**
     * Leaves every string null and visitorTime at 0, and Gson can build beans through it before
     * callers fill fields with the setters.
     */
    public VisitorBean() {
    }

    /**
     * VisitorBeanCreator.createFromParcel calls this, while code outside the package builds beans
     * through CREATOR or the public constructor.
     */
    protected VisitorBean(Parcel in) {
        this.visitorNickName = in.readString();
        this.visitorImg = in.readString();
        this.visitorGender = in.readString();
        this.visitorAge = in.readString();
        this.visitorConstellation = in.readString();
        this.visitorIntroduction = in.readString();
        this.visitorTime = in.readLong();
        this.visitorSignature = in.readString();
        this.userId = in.readString();
        this.visitorConcern = in.readString();
        this.visitorConcernMe = in.readString();
    }

    /**
     * Android locates a Parcelable's creator through this public static CREATOR field, here a
     * VisitorBeanCreator that calls the Parcel constructor.
     */
    public static final Creator<VisitorBean> CREATOR = new VisitorBeanCreator();
}
