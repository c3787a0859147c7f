/*
 * Holds one coupon as Gson fills it from JSON keys such as "Amount" and "QRCode", and lets it pass
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor must keep
 * the same field order, and CREATOR passes incoming parcels to CouponBeanCreator, which calls that
 * constructor.
 */
package com.dorsario.lock.community.property.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CouponBean implements Parcelable {
    /**
     * Sets only five fields; id, type, status, remark, qrcodeContent and expanded keep their
     * defaults (null, 0 or false).
     */
    public CouponBean(double amount, String description, String name, long startTime, long endTime) {
        this.amount = amount;
        this.description = description;
        this.name = name;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    @SerializedName("Id")
    public String id;

    @SerializedName("Amount")
    public double amount;

    @SerializedName("Type")
    public int type;

    @SerializedName("Description")
    public String description;

    @SerializedName("Name")
    public String name;

    @SerializedName("EndTime")
    public long endTime;

    @SerializedName("StartTime")
    public long startTime;

    @SerializedName("Status")
    public int status;

    @SerializedName("Remark")
    public String remark;

    public boolean expanded;

    @SerializedName("QRCode")
    public String qrcodeContent;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each write must match a read in the Parcel constructor in the same order and type, or
        // every later value lands in the wrong field; the boolean goes as one byte, 1 or 0.
        dest.writeByte(this.expanded ? (byte) 1 : (byte) 0);
        dest.writeString(this.id);
        dest.writeDouble(this.amount);
        dest.writeInt(this.type);
        dest.writeString(this.description);
        dest.writeString(this.name);
        dest.writeLong(this.endTime);
        dest.writeLong(this.startTime);
        dest.writeInt(this.status);
        dest.writeString(this.remark);
        dest.writeString(this.qrcodeContent);
    }

    public CouponBean() {
    }

    protected CouponBean(Parcel in) {
        this.expanded = in.readByte() != 0;
        this.id = in.readString();
        this.amount = in.readDouble();
        this.type = in.readInt();
        this.description = in.readString();
        this.name = in.readString();
        this.endTime = in.readLong();
        this.startTime = in.readLong();
        this.status = in.readInt();
        this.remark = in.readString();
        this.qrcodeContent = in.readString();
    }

    public static final Creator<CouponBean> CREATOR = new CouponBeanCreator();
}
