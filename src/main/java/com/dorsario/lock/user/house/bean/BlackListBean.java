/*
 * Holds one user record with seven string fields: id, nickname, signature, sex, age, constellation
 * and photo URL. Gson fills the fields from JSON through the @SerializedName keys. The class is a
 * Parcelable so it can be passed between Android components. Every getter turns a null field into
 * an empty string, while the setters and public fields store whatever they are given, null
 * included. CREATOR hands incoming parcels to BlackListBeanCreator, which calls the Parcel
 * constructor.
 */
package com.dorsario.lock.user.house.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class BlackListBean implements Parcelable{

    /**
     * UserId : 用户Id
     * NickName : 昵称
     * Signature : 个性签名
     * Sex : 性别
     * Age : 年龄
     * Constellation : 星座
     * PhotoUrl : 用户的头图
     */
    @SerializedName("UserId")
    public String userId;
    @SerializedName("NickName")
    public String nickname;
    @SerializedName("Signature")
    public String signature;
    @SerializedName("Sex")
    public String sex;
    @SerializedName("Age")
    public String age;
    @SerializedName("Constellation")
    public String constellation;
    @SerializedName("PhotoUrl")
    public String photourl;

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Adding, removing or
     * reordering a field on only one side shifts every later value into the wrong field.
     */
    protected BlackListBean(Parcel in) {
        userId = in.readString();
        nickname = in.readString();
        signature = in.readString();
        sex = in.readString();
        age = in.readString();
        constellation = in.readString();
        photourl = in.readString();
    }

    /**
     * Android looks this field up by name when unparcelling, so it must stay public, static, final
     * and named CREATOR.
     */
    public static final Creator<BlackListBean> CREATOR = new BlackListBeanCreator();

    /**
     * Returns the same shared creator instance rather than a new one.
     */
    public static Creator<BlackListBean> getCREATOR() {
        return CREATOR;
    }

    public String getUserId() {
        return userId == null ? "" : userId;
    }

    public String getNickname() {
        return nickname == null ? "" : nickname;
    }

    public String getSignature() {
        return signature == null ? "" : signature;
    }

    public String getSex() {
        return sex == null ? "" : sex;
    }

    public String getAge() {
        return age == null ? "" : age;
    }

    public String getConstellation() {
        return constellation == null ? "" : constellation;
    }

    public String getPhotourl() {
        return photourl == null ? "" : photourl;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
    }

    public void setPhotourl(String photourl) {
        this.photourl = photourl;
    }

    @Override
    public int describeContents() {
        // Returns zero because the parcel holds only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null and readString gives null back, so null fields survive a round
        // trip; only the getters turn them into empty strings.
        dest.writeString(userId);
        dest.writeString(nickname);
        dest.writeString(signature);
        dest.writeString(sex);
        dest.writeString(age);
        dest.writeString(constellation);
        dest.writeString(photourl);
    }

    @Override
    public String toString() {
        // Prints the raw fields, so a null shows as "null" here even though the getter would
        // return an empty string.
        return "BlackListBean{" +
                "userId='" + userId + '\'' +
                ", nickname='" + nickname + '\'' +
                ", signature='" + signature + '\'' +
                ", sex='" + sex + '\'' +
                ", age='" + age + '\'' +
                ", constellation='" + constellation + '\'' +
                ", photourl='" + photourl + '\'' +
                '}';
    }
}
