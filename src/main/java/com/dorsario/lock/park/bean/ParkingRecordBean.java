/*
 * Parking record that Gson fills from JSON and that passes between screens as a Parcelable. Times
 * are longs and Amount is a double. The parcel form is 14 values: 4 strings, 3 longs, a double, 3
 * ints, 2 longs and one byte for isVehiclePay. The protected constructor reads them back in the
 * same order.
 */
package com.dorsario.lock.park.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ParkingRecordBean implements Parcelable {
    @SerializedName("Id")
    public String Id;
    @SerializedName("PlateNumber")
    public String PlateNumber;
    @SerializedName("ParkingId")
    public String ParkingId;
    @SerializedName("ParkingName")
    public String ParkingName;
    @SerializedName("EnterTime")
    public long EnterTime;
    @SerializedName("LeaveTime")
    public long LeaveTime;
    @SerializedName("PreLeaveTime")
    public long PreLeaveTime;
    @SerializedName("Amount")
    public double Amount;
    @SerializedName("Status")
    public int Status;
    @SerializedName("PayStatus")
    public int PayStatus;
    @SerializedName("PayType")
    public int PayType;
    @SerializedName("PayTime")
    public long PayTime;
    @SerializedName("CreateTime")
    public long CreateTime;

    /**
     * Unlike the other fields it has no annotation, so Gson maps it under its own field name; it
     * stays false when that key is absent.
     */
    public boolean isVehiclePay = false;

    public ParkingRecordBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.Id);
        dest.writeString(this.PlateNumber);
        dest.writeString(this.ParkingId);
        dest.writeString(this.ParkingName);
        dest.writeLong(this.EnterTime);
        dest.writeLong(this.LeaveTime);
        dest.writeLong(this.PreLeaveTime);
        dest.writeDouble(this.Amount);
        dest.writeInt(this.Status);
        dest.writeInt(this.PayStatus);
        dest.writeInt(this.PayType);
        dest.writeLong(this.PayTime);
        dest.writeLong(this.CreateTime);
        // The boolean is stored as one byte, 1 for true and 0 for false.
        dest.writeByte(this.isVehiclePay ? (byte) 1 : (byte) 0);
    }

    protected ParkingRecordBean(Parcel in) {
        this.isVehiclePay = false;
        this.Id = in.readString();
        this.PlateNumber = in.readString();
        this.ParkingId = in.readString();
        this.ParkingName = in.readString();
        this.EnterTime = in.readLong();
        this.LeaveTime = in.readLong();
        this.PreLeaveTime = in.readLong();
        this.Amount = in.readDouble();
        this.Status = in.readInt();
        this.PayStatus = in.readInt();
        this.PayType = in.readInt();
        this.PayTime = in.readLong();
        this.CreateTime = in.readLong();
        // Any nonzero byte reads as true, so the 1 written above restores true.
        this.isVehiclePay = in.readByte() != 0;
    }

    public static final Creator<ParkingRecordBean> CREATOR = new ParkingRecordBeanCreator();
}
