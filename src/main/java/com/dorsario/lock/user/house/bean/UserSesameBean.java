/*
 * Extends the social user record with follow and liked flags, three counts, a job, a
 * constellation, an action time, labels, a distance and a birth date read from JSON. writeToParcel
 * and the Parcel constructor handle the superclass strings first and then these eleven fields in
 * the same order. Unlike the other beans here, its CREATOR is an anonymous class declared inline.
 */
package com.dorsario.lock.user.house.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class UserSesameBean extends SocialUserBean {


    /**
     * Concern : 是否关注
     * Liked
     * UserId : string   //用户Id
     * NickName : string   //昵称
     * Signature : 个性签名
     * PhotoUrl :用户的头图
     * Sex : 性别
     * Age : 年龄
     * Location : 附近1千米
     * ConcernUserNum : 14
     * ConcernByUserNum : 3
     * LikeByUserNum :2
     * Job : string 职位
     * Constellation
     * ActionTime
     * Labels
     */
    @SerializedName("Concern")
    public boolean concern;
    @SerializedName("Liked")
    public boolean liked;
    @SerializedName("ConcernUserNum")
    public int concernUserNum;
    @SerializedName("ConcernByUserNum")
    public int concernByUserNum;
    @SerializedName("LikeByUserNum")
    public int likeByUserNum;
    @SerializedName("Job")
    public String job;
    @SerializedName("Constellation")
    public String constellation;
    @SerializedName("ActionTime")
    public long actionTime;
    /**
     * A plain array. writeStringArray writes null as -1, and createStringArray turns that back
     * into null, so a missing label list stays null.
     */
    @SerializedName("Labels")
    public String[] labels;

    /**
     * The JSON key is lowercase, unlike the other keys. Gson matches keys by exact case, so
     * "Distance" would not fill this field.
     */
    @SerializedName("distance")
    public String distance ;

    /**
     * Filled from the BirthDate key and kept as a string.
     */
    @SerializedName("BirthDate")

    public String birthDay ;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The two flags come right after the superclass strings, one byte each, and are read back
        // as != 0.
        dest.writeByte(this.concern ? (byte) 1 : (byte) 0);
        dest.writeByte(this.liked ? (byte) 1 : (byte) 0);
        dest.writeInt(this.concernUserNum);
        dest.writeInt(this.concernByUserNum);
        dest.writeInt(this.likeByUserNum);
        dest.writeString(this.job);
        dest.writeString(this.constellation);
        dest.writeLong(this.actionTime);
        dest.writeStringArray(this.labels);
        dest.writeString(distance);
        dest.writeString(birthDay);
    }

    public UserSesameBean() {
    }

    /**
     * Reads two bytes, three ints, two strings, a long, a string array and two strings, the same
     * sequence that writeToParcel writes.
     */
    protected UserSesameBean(Parcel in) {
        super(in);
        this.concern = in.readByte() != 0;
        this.liked = in.readByte() != 0;
        this.concernUserNum = in.readInt();
        this.concernByUserNum = in.readInt();
        this.likeByUserNum = in.readInt();
        this.job = in.readString();
        this.constellation = in.readString();
        this.actionTime = in.readLong();
        this.labels = in.createStringArray();
        this.distance = in.readString();
        this.birthDay = in.readString();
    }

    /**
     * Creates UserSesameBean instances through the protected Parcel constructor. Because it is
     * declared in this class, unparcelling yields this subtype and not the superclass.
     */
    public static final Parcelable.Creator<UserSesameBean> CREATOR = new Parcelable.Creator<UserSesameBean>() {
        @Override
        public UserSesameBean createFromParcel(Parcel source) {
            return new UserSesameBean(source);
        }

        @Override
        public UserSesameBean[] newArray(int size) {
            return new UserSesameBean[size];
        }
    };

}
