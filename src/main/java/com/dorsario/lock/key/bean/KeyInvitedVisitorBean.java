/*
 * Holds one visitor invitation: the inviter, the visitor, company, building and floor details, and
 * a validity window from startTime to endTime. Gson reads it from JSON under the SerializedName
 * keys, and it is passed between Android components as a Parcel. Its fifteen fields travel in
 * declaration order, written by writeToParcel and read back in the same order by the Parcel
 * constructor.
 */
package com.dorsario.lock.key.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class KeyInvitedVisitorBean implements Parcelable {

    @SerializedName("Id")
    public String id;

    @SerializedName("UserFromMobile")
    public String userFromMobile;

    @SerializedName("CompanyName")
    public String companyName;

    @SerializedName("BuildingName")
    public String buildingName;

    @SerializedName("FloorName")
    public String floorName;

    @SerializedName("UserFrom")
    public String userFrom;

    @SerializedName("CountryCode")
    public String countryCode;

    @SerializedName("UserTo")
    public String userTo;

    /**
     * The JSON key UserNameTo differs from the field name, and Gson matches on the key.
     */
    @SerializedName("UserNameTo")
    public String userToName;

    @SerializedName("StartTime")
    public long startTime;

    @SerializedName("EndTime")
    public long endTime;

    /**
     * Stays -1 until a State value is read, which keeps it distinct from state 0.
     */
    @SerializedName("State")
    public int state = -1;

    @SerializedName("IsAccepted")
    public boolean isAccepted;

    @SerializedName("Memo")
    public String memo;

    @SerializedName("CreateTime")
    public long createTime;

    public KeyInvitedVisitorBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.userFromMobile);
        dest.writeString(this.companyName);
        dest.writeString(this.buildingName);
        dest.writeString(this.floorName);
        dest.writeString(this.userFrom);
        dest.writeString(this.countryCode);
        dest.writeString(this.userTo);
        dest.writeString(this.userToName);
        dest.writeLong(this.startTime);
        dest.writeLong(this.endTime);
        dest.writeInt(this.state);
        // isAccepted goes out as a single byte, 1 or 0, and is read back with nonzero meaning
        // true.
        dest.writeByte(this.isAccepted ? (byte) 1 : (byte) 0);
        dest.writeString(this.memo);
        dest.writeLong(this.createTime);
    }

    protected KeyInvitedVisitorBean(Parcel in) {
        // Reads in the same order that writeToParcel writes, so any change to one method must be
        // made to the other.
        this.id = in.readString();
        this.userFromMobile = in.readString();
        this.companyName = in.readString();
        this.buildingName = in.readString();
        this.floorName = in.readString();
        this.userFrom = in.readString();
        this.countryCode = in.readString();
        this.userTo = in.readString();
        this.userToName = in.readString();
        this.startTime = in.readLong();
        this.endTime = in.readLong();
        this.state = in.readInt();
        this.isAccepted = in.readByte() != 0;
        this.memo = in.readString();
        this.createTime = in.readLong();
    }

    public static final Creator<KeyInvitedVisitorBean> CREATOR = new KeyInvitedVisitorBeanCreator();
}
