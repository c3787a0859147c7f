/*
 * Describes a village, optionally narrowed to a building, floor and house, with coordinates kept
 * as strings and two application flags. It is filled by Gson from the annotated names, by the
 * LikeBean constructor for a subset of fields, or from a Parcel. The Parcel code writes and reads
 * all sixteen fields in one order, with the two booleans as single bytes.
 */
package com.dorsario.lock.key.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class RegionVillageBean implements Parcelable {
//    "Id":"小区id",
//            "Name":"小区名称",
//            "Longitude":"经度",
//            "Latitude":"纬度",
//            "Address":"地址"
//            "AreaId": "所属区域Id"
//            "AreaName": "所属区域名称"
//            "IsApplyWithoutLock": false  //是否实名钥匙,证明，无需申请,客户端不用管.

    @SerializedName("Id")
    public String id;
    @SerializedName("Name")
    public String name;
    /**
     * Longitude and latitude stay strings as received; callers must parse them before any numeric
     * use.
     */
    @SerializedName("Longitude")
    public String lon;
    @SerializedName("Latitude")
    public String lat;
    @SerializedName("Address")
    public String address;
    @SerializedName("AreaId")
    public String areaId;
    @SerializedName("AreaName")
    public String areaName;
    @SerializedName("IsApplyWithoutLock")
    public boolean isApplyWithoutLock;
    @SerializedName("FloorId")
    public String floorId;
    @SerializedName("FloorName")
    public String floorName;
    @SerializedName("HouseId")
    public String houseId;
    @SerializedName("HouseName")
    public String houseName;
    /**
     * These two fields carry no SerializedName, so unlike their neighbours, their JSON keys are
     * the field names themselves under Gson's default naming.
     */
    public String buildingId;
    public String buildingName;
    @SerializedName("ApplyWithPhone")
    public boolean applyWithPhone;
    @SerializedName("HouseholderPhone")
    public String householderPhone;

    /**
     * Copies only five fields from the LikeBean, mapping area to areaName and companyName to name.
     * The coordinates, area id, building, floor and house fields, and the phone fields, stay null
     * or false.
     */
    public RegionVillageBean(LikeBean likeBean) {
        areaName = likeBean.area;
        name = likeBean.companyName;
        address = likeBean.address;
        isApplyWithoutLock = likeBean.isApplyWithoutLock;
        id = likeBean.villageid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must mirror the Parcel constructor field by field. The booleans go as bytes
     * 1 or 0 in the eighth and fifteenth positions.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.lon);
        dest.writeString(this.lat);
        dest.writeString(this.address);
        dest.writeString(this.areaId);
        dest.writeString(this.areaName);
        dest.writeByte(this.isApplyWithoutLock ? (byte) 1 : (byte) 0);
        dest.writeString(this.floorId);
        dest.writeString(this.floorName);
        dest.writeString(this.houseId);
        dest.writeString(this.houseName);
        dest.writeString(this.buildingId);
        dest.writeString(this.buildingName);
        dest.writeByte(this.applyWithPhone ? (byte) 1 : (byte) 0);
        dest.writeString(this.householderPhone);
    }

    protected RegionVillageBean(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.lon = in.readString();
        this.lat = in.readString();
        this.address = in.readString();
        this.areaId = in.readString();
        this.areaName = in.readString();
        // Any non-zero byte reads as true.
        this.isApplyWithoutLock = in.readByte() != 0;
        this.floorId = in.readString();
        this.floorName = in.readString();
        this.houseId = in.readString();
        this.houseName = in.readString();
        this.buildingId = in.readString();
        this.buildingName = in.readString();
        this.applyWithPhone = in.readByte() != 0;
        this.householderPhone = in.readString();
    }

    public static final Parcelable.Creator<RegionVillageBean> CREATOR = new RegionVillageBeanCreator();
}
