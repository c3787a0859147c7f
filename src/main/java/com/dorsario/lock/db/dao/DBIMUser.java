/*
 * Holds a chat user's id, name, avatar and nickname as plain strings. DBIMUserDao fills all four
 * through the four-argument constructor, and the id-only constructor leaves the other three null.
 * writeToParcel and the Parcel constructor pass the four strings in one fixed order so the object
 * can travel in a Parcel.
 */
package com.dorsario.lock.db.dao;

import android.os.Parcel;
import android.os.Parcelable;

public class DBIMUser implements Parcelable {

    /**
     * Parcelable requires this static CREATOR field; Android uses it to rebuild instances from a
     * Parcel.
     */
    public static final Creator<DBIMUser> CREATOR = new DBIMUserCreator();

    private String UserId;

    private String Name;

    private String Avatar;
    private String NickName;

    public DBIMUser() {
    }

    public String getAvatar() {
        return this.Avatar;
    }

    public String getName() {
        return this.Name;
    }

    public String getNickName() {
        return this.NickName;
    }

    public String getUserId() {
        return this.UserId;
    }

    public void setAvatar(String Avatar) {
        this.Avatar = Avatar;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public void setNickName(String NickName) {
        this.NickName = NickName;
    }

    public void setUserId(String UserId) {
        this.UserId = UserId;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, so unset fields survive the round trip as null.
        dest.writeString(this.UserId);
        dest.writeString(this.Name);
        dest.writeString(this.Avatar);
        dest.writeString(this.NickName);
    }


    public DBIMUser(String UserId, String Name, String Avatar, String NickName) {
        this.UserId = UserId;
        this.Name = Name;
        this.Avatar = Avatar;
        this.NickName = NickName;
    }

    public DBIMUser(String UserId) {
        this.UserId = UserId;
    }

    /**
     * Reads the four strings in the same order writeToParcel wrote them.
     */
    protected DBIMUser(Parcel in) {
        this.UserId = in.readString();
        this.Name = in.readString();
        this.Avatar = in.readString();
        this.NickName = in.readString();
    }

}
