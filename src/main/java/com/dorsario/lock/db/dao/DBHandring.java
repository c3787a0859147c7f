/*
 * Holds one HAND_LOG record: a device MAC, a type code, a nums string, a utc timestamp, a send
 * flag and a string id. The five-argument constructor builds a new record and strips colons from
 * the MAC. The six-argument constructor takes every field as given and is what DBHandringDao uses
 * when loading rows. writeToParcel and the Parcel constructor carry the six fields in one fixed
 * order so the object can pass through a Parcel.
 */
package com.dorsario.lock.db.dao;

import android.os.Parcel;
import android.os.Parcelable;

public class DBHandring implements Parcelable {
    /**
     * Parcelable requires this static CREATOR field; Android uses it to rebuild instances from a
     * Parcel.
     */
    public static final Creator<DBHandring> CREATOR = new DBHandringCreator();

    public String id;
    public String mac;
    public String nums;
    public int type;
    public Long utc;
    public int isSend;

    /**
     * Example: mac "AA:BB:CC" is stored as "AABBCC". id stays null here, so
     * DBHandringDao.bindValues assigns a random UUID on first save.
     */
    public DBHandring(String mac, int type, String nums, long utc, int isSend) {
        this.id = id;
        this.mac = mac.replaceAll(":", "");
        this.nums = nums;
        this.type = type;
        this.utc = utc;
        this.isSend = isSend;
    }

    /**
     * mac is taken as is, without stripping colons.
     */
    public DBHandring(String id, String mac, int type, String nums, Long utc, int isSend) {
        this.id = id;
        this.mac = mac;
        this.nums = nums;
        this.type = type;
        this.utc = utc;
        this.isSend = isSend;
    }

    public String getId() {
        return id;
    }

    public int getIsSend() {
        return isSend;
    }

    public String getMac() {
        return mac;
    }

    public String getNums() {
        return nums;
    }

    public int getType() {
        return type;
    }

    public Long getUtc() {
        return utc;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsSend(int isSend) {
        this.isSend = isSend;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setNums(String nums) {
        this.nums = nums;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUtc(Long utc) {
        this.utc = utc;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.mac);
        dest.writeString(this.nums);
        dest.writeInt(this.type);
        // utc is unboxed for writeLong, so the record must carry a non-null utc to be parceled.
        dest.writeLong(this.utc);
        dest.writeInt(this.isSend);
    }

    /**
     * Reads the six fields in the same order writeToParcel wrote them.
     */
    protected DBHandring(Parcel in) {
        this.id = in.readString();
        this.mac = in.readString();
        this.nums = in.readString();
        this.type = in.readInt();
        this.utc = in.readLong();
        this.isSend = in.readInt();
    }

}
