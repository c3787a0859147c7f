/*
 * Extends the social user record with a constellation, two follow flags and a creation time read
 * from JSON. writeToParcel calls super first and the Parcel constructor calls super(in) first, so
 * the superclass fields always come before these four, in the same order on both sides.
 */
package com.dorsario.lock.user.house.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ConcernBean extends SocialUserBean {

    @SerializedName("Constellation")
    public String constellation;
    @SerializedName("ConcernMe")
    public boolean concernme;
    @SerializedName("Concern")
    public boolean concern;
    @SerializedName("CreateTime")
    public long createTime;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.constellation);
        // Each boolean takes one byte. It is read back as != 0, so any nonzero byte becomes true.
        dest.writeByte(this.concernme ? (byte) 1 : (byte) 0);
        dest.writeByte(this.concern ? (byte) 1 : (byte) 0);
        dest.writeLong(this.createTime);
    }

    public ConcernBean() {
    }

    protected ConcernBean(Parcel in) {
        super(in);
        this.constellation = in.readString();
        this.concernme = in.readByte() != 0;
        this.concern = in.readByte() != 0;
        this.createTime = in.readLong();
    }

    /**
     * Declared here so that unparcelling through this field yields a ConcernBean via
     * ConcernBeanCreator.
     */
    public static final Parcelable.Creator<ConcernBean> CREATOR = new ConcernBeanCreator();
}
