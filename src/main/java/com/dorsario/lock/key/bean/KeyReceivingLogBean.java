/*
 * Holds one received-key record that Gson fills from the annotated JSON names. It records who sent
 * it, where the house is, its state, its time window, whether it was accepted and the keys it
 * carries as ReceiveKeyBean items. It crosses Android Parcel boundaries by writing and reading all
 * eighteen fields in one fixed order, with the key list nested through ReceiveKeyBean's own parcel
 * code.
 */
package com.dorsario.lock.key.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class KeyReceivingLogBean implements Parcelable {

    @SerializedName("Id")
    public String id;
    @SerializedName("UserFrom")
    public String userFromId;
    @SerializedName("UserFromName")
    public String userFromName;
    @SerializedName("UserFromMobile")
    public String userFromMobile;
    @SerializedName("HouseName")
    public String houseName;
    @SerializedName("BuildingName")
    public String buildingName;
    @SerializedName("VillageName")
    public String villageName;
    @SerializedName("UserFromPhoto")
    public String userFromPhoto;
    @SerializedName("CountryCode")
    public String countryCode;

    @SerializedName("UserTo")
    public String userTo;
    @SerializedName("State")
    public int state;
    @SerializedName("CreateTime")
    public long createTime;
    @SerializedName("StartTime")
    public long startTime;
    @SerializedName("EndTime")
    public long endTime;
    @SerializedName("IsAccepted")
    public boolean isAccepted;//是否接受
    @SerializedName("RecodeType")
    public int recodeType;
    @SerializedName("Alias")
    public String alias;//备注
    /**
     * Null when the JSON has no Keys entry; the parcel code below carries a null list through as
     * null.
     */
    @SerializedName("Keys")
    public ArrayList<ReceiveKeyBean> keys;

    public KeyReceivingLogBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must mirror the Parcel constructor, because a mismatch shifts every later
     * value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.userFromId);
        dest.writeString(this.userFromName);
        dest.writeString(this.userFromMobile);
        dest.writeString(this.houseName);
        dest.writeString(this.buildingName);
        dest.writeString(this.villageName);
        dest.writeString(this.userFromPhoto);
        dest.writeString(this.countryCode);
        dest.writeString(this.userTo);
        dest.writeInt(this.state);
        dest.writeLong(this.createTime);
        dest.writeLong(this.startTime);
        dest.writeLong(this.endTime);
        // The boolean is stored as one byte, 1 or 0, and the reader treats any non-zero byte as
        // true.
        dest.writeByte(this.isAccepted ? (byte) 1 : (byte) 0);
        dest.writeInt(this.recodeType);
        dest.writeString(this.alias);
        // writeTypedList writes the element count and then each ReceiveKeyBean through its
        // writeToParcel, or -1 for a null list.
        dest.writeTypedList(this.keys);
    }

    protected KeyReceivingLogBean(Parcel in) {
        this.id = in.readString();
        this.userFromId = in.readString();
        this.userFromName = in.readString();
        this.userFromMobile = in.readString();
        this.houseName = in.readString();
        this.buildingName = in.readString();
        this.villageName = in.readString();
        this.userFromPhoto = in.readString();
        this.countryCode = in.readString();
        this.userTo = in.readString();
        this.state = in.readInt();
        this.createTime = in.readLong();
        this.startTime = in.readLong();
        this.endTime = in.readLong();
        this.isAccepted = in.readByte() != 0;
        this.recodeType = in.readInt();
        this.alias = in.readString();
        // Rebuilds the list with ReceiveKeyBean.CREATOR, giving null back when -1 was written.
        this.keys= in.createTypedArrayList(ReceiveKeyBean.CREATOR);
    }

    public static final Parcelable.Creator<KeyReceivingLogBean> CREATOR = new KeyReceivingLogBeanCreator();
}
