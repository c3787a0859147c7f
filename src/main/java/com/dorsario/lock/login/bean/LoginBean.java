/*
 * Holds the signed-in user's profile, balance, server time difference and two tokens. Gson fills
 * it from the keys in @SerializedName, and it moves between components through a Parcel.
 * writeToParcel and the Parcel constructor handle the same eleven fields in the same order.
 * CREATOR refers to a LoginBeanCreator instance.
 */
package com.dorsario.lock.login.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class LoginBean implements Parcelable {
    @SerializedName("Id")
    public String id;                 //用户id
    @SerializedName("Name")
    public String name;                 //用户姓名
    @SerializedName("Age")
    public int age;                 //年龄
    @SerializedName("Sex")
    public int sex;                   //性别
    /**
     * JSON key Balance lands in lockMoney; the names differ.
     */
    @SerializedName("Balance")
    public double lockMoney;               //智能锁余额
    @SerializedName("MobileNo")
    public String phoneNumber;                 //手机号
    @SerializedName("PhotoUrl")
    public String photoUrl;           //头像地址
    @SerializedName("Nickname")
    public String nickName;           //用户昵称
    /**
     * An int, so it covers differences only up to about ±24.8 days (2,147,483,647 ms).
     */
    @SerializedName("TotalMilliseconds")
    public int totalMilliseconds;              //资源服务器与物联网服务器时间差  资源-物联网服务器时间差 单位毫秒
    @SerializedName("Token")
    public String token;                             //登录token
    @SerializedName("SmoToken")
    public String smoToken;                             //物联网token

    /**
     * Prints every field in full, including phone number, token and smoToken.
     */
    @Override
    public String toString() {
        return "LoginBean{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", age=" + age +
                ", sex=" + sex +
                ", lockMoney=" + lockMoney +
                ", phoneNumber='" + phoneNumber + '\'' +
                ", photoUrl='" + photoUrl + '\'' +
                ", nickName='" + nickName + '\'' +
                ", totalMilliseconds=" + totalMilliseconds +
                ", token='" + token + '\'' +
                ", smoToken='" + smoToken + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order and types here must match LoginBean(Parcel) field for field. Changing one side
        // alone shifts every later read.
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeInt(this.age);
        dest.writeInt(this.sex);
        dest.writeDouble(this.lockMoney);
        dest.writeString(this.phoneNumber);
        dest.writeString(this.photoUrl);
        dest.writeString(this.nickName);
        dest.writeInt(this.totalMilliseconds);
        dest.writeString(this.token);
        dest.writeString(this.smoToken);
    }

    /**
     * Plain constructor for objects built without a Parcel.
     */
    public LoginBean() {
    }

    protected LoginBean(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.age = in.readInt();
        this.sex = in.readInt();
        this.lockMoney = in.readDouble();
        this.phoneNumber = in.readString();
        this.photoUrl = in.readString();
        this.nickName = in.readString();
        this.totalMilliseconds = in.readInt();
        this.token = in.readString();
        this.smoToken = in.readString();
    }

    public static final Creator<LoginBean> CREATOR = new LoginBeanCreator();
}
