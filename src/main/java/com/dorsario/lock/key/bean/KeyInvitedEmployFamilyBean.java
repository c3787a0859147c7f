/*
 * Holds one invitation or application record that ties a requesting user to a target user and to a
 * village, building and house. Gson reads it from JSON under the SerializedName keys, and it is
 * passed between Android components as a Parcel. writeToParcel and the Parcel constructor move the
 * same nineteen fields in the same order. That order differs from the declaration order, so both
 * methods must change together.
 */
package com.dorsario.lock.key.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class KeyInvitedEmployFamilyBean implements Parcelable {
    @SerializedName("ApplyType")
    public int applyType;

    @SerializedName("Id")
    public String id;
    @SerializedName("Remark")
    public String remark;

    @SerializedName("TargetMobileNo")
    public String targetMobileNo;
    @SerializedName("UserMobileNo")
    public String userMobileNo;
    @SerializedName("UserId")
    public String userId;
    @SerializedName("UserName")
    public String userName;
    @SerializedName("TargetUserId")
    public String targetUserId;
    @SerializedName("TargetUserName")
    public String targetUserName;

    @SerializedName("VillageId")
    public String villageId;
    @SerializedName("VillageName")
    public String villageName;
    @SerializedName("BuildingId")
    public String buildingId;
    @SerializedName("BuildingName")
    public String buildingName;
    @SerializedName("HouseId")
    public String houseId;
    @SerializedName("HouseName")
    public String houseName;

    @SerializedName("IsDelete")
    public boolean isDelete;
    @SerializedName("IsTargetDelete")
    public boolean isTargetDelete;

    /**
     * Starts at -1 so that an object with no State value read into it stays distinct from state 0.
     */
    @SerializedName("State")
    public int state = -1;

    @SerializedName("CreateTime")
    public long createTime;

    /**
     * Gson can build instances through this no-arg constructor, which keeps field initialisers
     * such as state = -1 in effect.
     */
    public KeyInvitedEmployFamilyBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes in this order: id and applyType; then the user, target, village, building and
        // house fields; then remark and state; then the two delete flags as bytes 1 or 0; and last
        // createTime.
        dest.writeString(this.id);
        dest.writeInt(this.applyType);
        dest.writeString(this.userId);
        dest.writeString(this.userMobileNo);
        dest.writeString(this.userName);
        dest.writeString(this.targetMobileNo);
        dest.writeString(this.targetUserId);
        dest.writeString(this.targetUserName);
        dest.writeString(this.villageId);
        dest.writeString(this.villageName);
        dest.writeString(this.buildingId);
        dest.writeString(this.buildingName);
        dest.writeString(this.houseId);
        dest.writeString(this.houseName);
        dest.writeString(this.remark);
        dest.writeInt(this.state);
        dest.writeByte(this.isDelete ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isTargetDelete ? (byte) 1 : (byte) 0);
        dest.writeLong(this.createTime);
    }

    protected KeyInvitedEmployFamilyBean(Parcel in) {
        // Must read in exactly the order writeToParcel writes, because a mismatch shifts every
        // later value into the wrong field.
        this.id = in.readString();
        this.applyType = in.readInt();
        this.userId = in.readString();
        this.userMobileNo = in.readString();
        this.userName = in.readString();
        this.targetMobileNo = in.readString();
        this.targetUserId = in.readString();
        this.targetUserName = in.readString();
        this.villageId = in.readString();
        this.villageName = in.readString();
        this.buildingId = in.readString();
        this.buildingName = in.readString();
        this.houseId = in.readString();
        this.houseName = in.readString();
        this.remark = in.readString();
        this.state = in.readInt();
        this.isDelete = in.readByte() != 0;
        this.isTargetDelete = in.readByte() != 0;
        this.createTime = in.readLong();
    }

    /**
     * Android looks up this public static field by name when it rebuilds the object from a Parcel.
     */
    public static final Creator<KeyInvitedEmployFamilyBean> CREATOR = new KeyInvitedEmployFamilyBeanCreator();
}
