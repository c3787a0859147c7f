/*
 * Holds one user profile row of the DBUSER table, keyed by the string UserId, and lets it travel
 * between components as a Parcelable. DBUserDao builds it with the thirteen-argument constructor
 * or the setters and reads it back through the getters. The Parcel constructor and writeToParcel
 * carry all thirteen fields in one fixed order. getShowName chooses the text to display for the
 * user from Name, NickName and Phone.
 */
package com.dorsario.lock.db.dao;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class DBUser implements Parcelable {

    /**
     * 用户id：主键
     */
    private String UserId;
    /**
     * 用户姓名
     */
    private String Name;
    /**
     * 头像地址
     */
    private String Avatar;

    /**
     * Second choice for getShowName when Name is empty.
     */
    private String NickName;
    /**
     * 性别
     */
    private int Gender;
    /**
     * 年龄
     */
    private int Age;
    /**
     * 手机号
     */
    private String Phone;
    /**
     * 生日
     */
    public String BirthDate;
    /**
     * 血型
     */
    public String Blood;
    /**
     * 职业
     */
    public String Job;
    /**
     * 星座
     */
    public String Constellation;
    /**
     * 个性签名
     */
    public String Signature;
    /**
     * 标签
     */
    public String Labels;


    public DBUser() {
    }

    /**
     * Sets only the key; the other strings stay null, and Gender and Age stay 0.
     */
    public DBUser(String userId) {
        this.UserId = userId;
    }

    /**
     * Leaves the six profile fields from BirthDate to Labels null.
     */
    public DBUser(String userId, String name, String avatar, String nickName, int gender, int age, String phone) {
        UserId = userId;
        Name = name;
        Avatar = avatar;
        NickName = nickName;
        Gender = gender;
        Age = age;
        Phone = phone;
    }

    /**
     * Argument order follows the DBUSER column order read by DBUserDao.readEntity.
     */
    public DBUser(String userId, String name, String avatar, String nickName, int gender, int age, String phone,
                  String birthDate, String blood, String job, String constellation, String signature, String labels) {
        this(userId, name, avatar, nickName, gender, age, phone);
        this.BirthDate = birthDate;
        this.Blood = blood;
        this.Job = job;
        this.Constellation = constellation;
        this.Signature = signature;
        this.Labels = labels;
    }

    public String getUserId() {
        return UserId;
    }

    public String getName() {
        return Name;
    }

    public String getAvatar() {
        return Avatar;
    }

    public String getNickName() {
        return NickName;
    }

    public int getGender() {
        return Gender;
    }

    public String getPhone() {
        return Phone;
    }

    public int getAge() {
        return Age;
    }

    /**
     * Returns the first of Name and NickName that is neither null nor empty, and otherwise Phone
     * as it is. Name "" with NickName "Kai" gives "Kai"; if both are empty the result is Phone,
     * which may itself be null or empty.
     */
    public String getShowName() {
        if (!TextUtils.isEmpty(getName())) {
            return getName();
        } else if (!TextUtils.isEmpty(getNickName())) {
            return getNickName();
        }
        return getPhone();
    }

    public String getBirthDate() {
        return BirthDate;
    }

    public String getBlood() {
        return Blood;
    }

    public String getJob() {
        return Job;
    }

    public String getConstellation() {
        return Constellation;
    }

    public String getSignature() {
        return Signature;
    }

    public String getLabels() {
        return Labels;
    }


    /**
     * This is the key: DBUserDao keeps whatever is set here as the row's identity, so it must be
     * set before insert.
     */
    public void setUserId(String userId) {
        UserId = userId;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setAvatar(String avatar) {
        Avatar = avatar;
    }

    public void setNickName(String nickName) {
        NickName = nickName;
    }

    public void setGender(int gender) {
        Gender = gender;
    }

    public void setAge(int age) {
        Age = age;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public void setBirthDate(String birthDate) {
        BirthDate = birthDate;
    }

    public void setBlood(String blood) {
        Blood = blood;
    }

    public void setJob(String job) {
        Job = job;
    }

    public void setConstellation(String constellation) {
        Constellation = constellation;
    }

    public void setSignature(String signature) {
        Signature = signature;
    }

    public void setLabels(String labels) {
        Labels = labels;
    }

    /**
     * Reads must follow exactly the order and types written by writeToParcel; a shift misassigns
     * every later field.
     */
    protected DBUser(Parcel in) {
        UserId = in.readString();
        Name = in.readString();
        Avatar = in.readString();
        NickName = in.readString();
        Gender = in.readInt();
        Age = in.readInt();
        Phone = in.readString();
        BirthDate = in.readString();
        Blood = in.readString();
        Job = in.readString();
        Constellation = in.readString();
        Signature = in.readString();
        Labels = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes all thirteen fields, with Gender and Age going as ints between the strings. Changing
     * the order here requires the same change in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(UserId);
        dest.writeString(Name);
        dest.writeString(Avatar);
        dest.writeString(NickName);
        dest.writeInt(Gender);
        dest.writeInt(Age);
        dest.writeString(Phone);
        dest.writeString(BirthDate);
        dest.writeString(Blood);
        dest.writeString(Job);
        dest.writeString(Constellation);
        dest.writeString(Signature);
        dest.writeString(Labels);
    }

    /**
     * Parcelable requires this static field; the platform uses it to rebuild users from a Parcel.
     */
    public static final Creator<DBUser> CREATOR = new DBUserCreator();
}
