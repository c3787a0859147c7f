/*
 * Extends the user bean with a village name and a join time for the new-neighbour list. Gson fills
 * VillageName and Insert_Time from the named fields; the other fields are inherited from the
 * superclass. Parceling writes the superclass data first, then these two fields, then a fixed
 * sequence of inherited fields. The Parcel constructor reads everything back in that same order.
 */
package com.dorsario.lock.pass.homefeed.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.dorsario.lock.user.house.bean.UserSesameBean;

public class NewNeighbour extends UserSesameBean {

    @SerializedName("VillageName")
    public String VillageName;//小区名

    @SerializedName("Insert_Time")
    public long Insert_Time;

    @Override
    public String toString() {
        return "NewNeighbour{" +
                "VillageName='" + VillageName + '\'' +
                ", Insert_Time='" + Insert_Time + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Every read in NewNeighbour(Parcel) must mirror this sequence: superclass data, the two own
     * fields, two booleans as bytes, three ints, two strings, a long, a string array, then nine
     * strings.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.VillageName);
        dest.writeLong(this.Insert_Time);
        // Each boolean is stored as one byte, 1 for true and 0 for false; the reader treats any
        // non-zero byte as true.
        dest.writeByte(this.concern ? (byte) 1 : (byte) 0);
        dest.writeByte(this.liked ? (byte) 1 : (byte) 0);
        dest.writeInt(this.concernUserNum);
        dest.writeInt(this.concernByUserNum);
        dest.writeInt(this.likeByUserNum);
        dest.writeString(this.job);
        dest.writeString(this.constellation);
        dest.writeLong(this.actionTime);
        dest.writeStringArray(this.labels);
        dest.writeString(this.distance);
        dest.writeString(this.birthDay);
        dest.writeString(this.userId);
        dest.writeString(this.nickName);
        dest.writeString(this.signature);
        dest.writeString(this.photoUrl);
        dest.writeString(this.sex);
        dest.writeString(this.age);
        dest.writeString(this.location);
    }

    public NewNeighbour() {
    }

    protected NewNeighbour(Parcel in) {
        super(in);
        this.VillageName = in.readString();
        this.Insert_Time = in.readLong();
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
        this.userId = in.readString();
        this.nickName = in.readString();
        this.signature = in.readString();
        this.photoUrl = in.readString();
        this.sex = in.readString();
        this.age = in.readString();
        this.location = in.readString();
    }

    public static final Parcelable.Creator<NewNeighbour> CREATOR = new NewNeighbourCreator();
}
