/*
 * Flat record whose public fields Gson fills from the JSON keys named in each annotation, and
 * which passes between Android components as a Parcelable. writeToParcel writes all 26 fields in a
 * fixed order, and the Parcel constructor reads them back in that same order. CareTaBeanCreator
 * hands instances to the platform. A Parcel carries no field names, so the two sequences must stay
 * in step.
 */
package com.dorsario.lock.message.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CareTaBean implements Parcelable {

    @SerializedName("BuildingName")
    public String BuildingName;
    @SerializedName("BuildingNo")
    public String BuildingNo;
    @SerializedName("CardId")
    public String CardId;
    @SerializedName("CardProductName")
    public String CardProductName;
    @SerializedName("ClientType")
    public String ClientType;
    @SerializedName("DeviceLocation")
    public String DeviceLocation;
    @SerializedName("DeviceName")
    public String DeviceName;
    @SerializedName("FloorName")
    public String FloorName;
    @SerializedName("HouseName")
    public String HouseName;
    @SerializedName("Id")
    public String Id;
    @SerializedName("IdentityCard")
    public String IdentityCard;
    /**
     * 卡类型
     */
    @SerializedName("LogicalCardType")
    public String LogicalCardType;
    @SerializedName("MacAddress")
    public String MacAddress;
    @SerializedName("MobileNo")
    public String MobileNo;
    @SerializedName("NickName")
    public String NickName;
    @SerializedName("OperationTime")
    public String OperationTime;
    @SerializedName("Protocol")
    public String Protocol;
    @SerializedName("RecordNo")
    public String RecordNo;
    @SerializedName("Result")
    public String Result;
    @SerializedName("Sex")
    public String Sex;
    /**
     * The only non-String field: a missing JSON key leaves it at 0, and it is parcelled with
     * writeLong/readLong at position 21 of 26.
     */
    @SerializedName("SpendTime")
    public long SpendTime;
    @SerializedName("SystemTime")
    public String SystemTime;
    @SerializedName("UserId")
    public String UserId;
    @SerializedName("UserNickname")
    public String UserNickname;
    @SerializedName("UserType")
    public String UserType;
    @SerializedName("VillageName")
    public String VillageName;

    /**
     * No-argument constructor for plain creation; every field starts null, or 0 for SpendTime.
     */
    public CareTaBean() {
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is ignored. writeString accepts null, so fields that Gson left unset come back as null
     * after the round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.BuildingName);
        dest.writeString(this.BuildingNo);
        dest.writeString(this.CardId);
        dest.writeString(this.CardProductName);
        dest.writeString(this.ClientType);
        dest.writeString(this.DeviceLocation);
        dest.writeString(this.DeviceName);
        dest.writeString(this.FloorName);
        dest.writeString(this.HouseName);
        dest.writeString(this.Id);
        dest.writeString(this.IdentityCard);
        dest.writeString(this.LogicalCardType);
        dest.writeString(this.MacAddress);
        dest.writeString(this.MobileNo);
        dest.writeString(this.NickName);
        dest.writeString(this.OperationTime);
        dest.writeString(this.Protocol);
        dest.writeString(this.RecordNo);
        dest.writeString(this.Result);
        dest.writeString(this.Sex);
        dest.writeLong(this.SpendTime);
        dest.writeString(this.SystemTime);
        dest.writeString(this.UserId);
        dest.writeString(this.UserNickname);
        dest.writeString(this.UserType);
        dest.writeString(this.VillageName);
    }

    /**
     * Reads in exactly writeToParcel's order. Adding a field to one method and not the other
     * shifts every later value; for example, a new String before SpendTime would make readLong
     * consume string data.
     */
    protected CareTaBean(Parcel in) {
        this.BuildingName = in.readString();
        this.BuildingNo = in.readString();
        this.CardId = in.readString();
        this.CardProductName = in.readString();
        this.ClientType = in.readString();
        this.DeviceLocation = in.readString();
        this.DeviceName = in.readString();
        this.FloorName = in.readString();
        this.HouseName = in.readString();
        this.Id = in.readString();
        this.IdentityCard = in.readString();
        this.LogicalCardType = in.readString();
        this.MacAddress = in.readString();
        this.MobileNo = in.readString();
        this.NickName = in.readString();
        this.OperationTime = in.readString();
        this.Protocol = in.readString();
        this.RecordNo = in.readString();
        this.Result = in.readString();
        this.Sex = in.readString();
        this.SpendTime = in.readLong();
        this.SystemTime = in.readString();
        this.UserId = in.readString();
        this.UserNickname = in.readString();
        this.UserType = in.readString();
        this.VillageName = in.readString();
    }

    /**
     * Parcelable requires a public static field named CREATOR; the platform uses it to rebuild
     * instances from a Parcel.
     */
    public static final Parcelable.Creator<CareTaBean> CREATOR = new CareTaBeanCreator();
}
