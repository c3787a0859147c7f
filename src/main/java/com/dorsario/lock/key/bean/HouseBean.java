/*
 * Describes a house with its building, floor, stay times, admin and sharing flags, and its keys,
 * parsed by Gson and passed between components as a Parcelable. It also implements
 * ListDiffUtils.Differentiable, so lists of houses can be compared: a house differs when its id
 * changes or its keyBeanList does. The keys field comes from the JSON key "Keys", while
 * keyBeanList and keyIds carry no @SerializedName. All three fields travel in the parcel.
 */
package com.dorsario.lock.key.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.dorsario.lock.login.bean.LockAuth;
import com.dorsario.lock.util2.ListDiffUtils;

import java.util.ArrayList;

public class HouseBean implements Parcelable, ListDiffUtils.Differentiable<HouseBean> {

    @SerializedName(value = "BuildingId")
    public String buildingId;
    @SerializedName(value = "BuildingName")
    public String buildingName;
    @SerializedName(value = "CheckInTime")
    public long CheckInTime;
    @SerializedName(value = "CheckOutTime")
    public long CheckOutTime;
    @SerializedName(value = "FloorId")
    public String floorId;
    @SerializedName(value = "FloorName")
    public String floorName;
    @SerializedName(value = "HouseAuthType")
    public String HouseAuthType;
    @SerializedName(value = "Id")
    public String id;
    @SerializedName(value = "IsAdmin")
    public boolean isAdmin = false;
    @SerializedName(value = "IsInviting")
    public boolean isInviting = false;
    @SerializedName(value = "KeyCount")
    public int keyCount = 0;
    @SerializedName(value = "Name")
    public String name;
    @SerializedName(value = "IsShare")
    public boolean isShare = false;
    @SerializedName(value = "Address")
    public String address;
    @SerializedName(value = "ApplyInviteDayLimit")
    public int ApplyInviteDayLimit;

    /**
     * Null unless the JSON contains "Keys". The parcel keeps a null value as null.
     */
    @SerializedName(value = "Keys")
    public ArrayList<LockAuth> keys = null;
    /**
     * Used by difference, so a house counts as changed when this list changes even if keys does
     * not.
     */
    public ArrayList<KeyBean> keyBeanList = null;

    public String keyIds;

    public HouseBean() {
    }

    @Override
    public boolean difference(HouseBean bean, boolean full) {
        // The id comparison runs first and short-circuits. Only when the ids match does
        // subtractItems compare bean's keyBeanList with this one, with full passed through, and
        // any returned item marks the house as different.
        return !bean.id.equals(this.id) || ListDiffUtils.subtractItems(bean.keyBeanList, this.keyBeanList, full).size()>0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.buildingId);
        dest.writeString(this.buildingName);
        dest.writeString(this.floorId);
        dest.writeString(this.floorName);
        dest.writeByte(this.isInviting ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isAdmin ? (byte) 1 : (byte) 0);
        dest.writeInt(this.keyCount);
        // writeTypedList writes a length before the items, or -1 for a null list, which
        // createTypedArrayList turns back into null.
        dest.writeTypedList(this.keys);
        dest.writeTypedList(this.keyBeanList);
        dest.writeString(this.address);
        dest.writeString(this.keyIds);
        dest.writeString(this.HouseAuthType);
        dest.writeLong(this.CheckInTime);
        dest.writeLong(this.CheckOutTime);
        dest.writeInt(this.ApplyInviteDayLimit);
        dest.writeByte(this.isShare ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads must mirror writeToParcel field by field, including the two typed lists in the middle.
     * A new field has to be added at the same position in both.
     */
    protected HouseBean(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.buildingId = in.readString();
        this.buildingName = in.readString();
        this.floorId = in.readString();
        this.floorName = in.readString();
        this.isInviting = in.readByte() != 0;
        this.isAdmin = in.readByte() != 0;
        this.keyCount = in.readInt();
        this.keys = in.createTypedArrayList(LockAuth.CREATOR);
        this.keyBeanList = in.createTypedArrayList(KeyBean.CREATOR);
        this.address = in.readString();
        this.keyIds = in.readString();
        this.HouseAuthType = in.readString();
        this.CheckInTime = in.readLong();
        this.CheckOutTime = in.readLong();
        this.ApplyInviteDayLimit = in.readInt();
        this.isShare = in.readByte() != 0;
    }

    public static final Creator<HouseBean> CREATOR = new HouseBeanCreator();
}
