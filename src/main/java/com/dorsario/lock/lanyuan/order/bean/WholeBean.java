/*
 * Holds the summary of one order, such as ids, times, status, prices and place names, which Gson
 * maps from JSON through the SerializedName keys. It is Parcelable so it can move between screens,
 * with writeToParcel and the Parcel constructor sharing one fixed field order. OrderDetailsBean
 * extends it and parcels its own fields after this part, so reordering here changes the layout the
 * subclass depends on. AlreadyPaidFragment opens an order by its id field.
 */
package com.dorsario.lock.lanyuan.order.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class WholeBean implements Parcelable {
    @SerializedName("Id")
    public String id;

    @SerializedName("OrderNo")
    public String orderNo;

    @SerializedName("VillageName")
    public String villageName;

    //园区
    @SerializedName("VillageId")
    public String villageId;

    @SerializedName("SpaceId")
    public String spaceId;

    @SerializedName("UserId")
    public String userId;

    //开始时间
    @SerializedName("StartTime")
    public long startTime;

    //结束时间
    @SerializedName("EndTime")
    public long endTime;

    @SerializedName("Type")
    public int type;

    //购买数量
    @SerializedName("Count")
    public String count;

    //预定人信息
    @SerializedName("BookerInfoId")
    public String bookerInfoId;

    @SerializedName("CreateTime")
    public long createTime;

    @SerializedName("Status")
    public int status;

    @SerializedName("LeaseType")
    public int leaseType;

    /**
     * Price and Amount are Strings, like Count, so this class does no number parsing or rounding.
     */
    @SerializedName("Price")
    public String price;

    @SerializedName("Amount")
    public String amount;

    @SerializedName("InvoiceId")
    public String invoiceId;

    @SerializedName("ListPicture")
    public String listPicture;

    //Building
    @SerializedName("BuildingName")
    public String buildingName;

    //Floor
    @SerializedName("FloorName")
    public String floorName;

    //Name
    @SerializedName("Name")
    public String name;

    /**
     * Called implicitly by OrderDetailsBean's no-argument constructor, which InvoiceFragment uses
     * to build an empty result bean.
     */
    public WholeBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // These writes define the parcel layout: the Parcel constructor reads the same fields in
        // the same order, and OrderDetailsBean appends its own fields after the last one.
        dest.writeString(this.id);
        dest.writeString(this.orderNo);
        dest.writeString(this.villageName);
        dest.writeString(this.villageId);
        dest.writeString(this.spaceId);
        dest.writeString(this.userId);
        dest.writeLong(this.startTime);
        dest.writeLong(this.endTime);
        dest.writeInt(this.type);
        dest.writeString(this.count);
        dest.writeString(this.bookerInfoId);
        dest.writeLong(this.createTime);
        dest.writeInt(this.status);
        dest.writeInt(this.leaseType);
        dest.writeString(this.price);
        dest.writeString(this.amount);
        dest.writeString(this.invoiceId);
        dest.writeString(this.listPicture);
        dest.writeString(this.buildingName);
        dest.writeString(this.floorName);
        dest.writeString(this.name);
    }

    /**
     * Protected so OrderDetailsBean can call it as super(in). It consumes exactly what
     * writeToParcel wrote and leaves the parcel positioned at the subclass data.
     */
    protected WholeBean(Parcel in) {
        this.id = in.readString();
        this.orderNo = in.readString();
        this.villageName = in.readString();
        this.villageId = in.readString();
        this.spaceId = in.readString();
        this.userId = in.readString();
        this.startTime = in.readLong();
        this.endTime = in.readLong();
        this.type = in.readInt();
        this.count = in.readString();
        this.bookerInfoId = in.readString();
        this.createTime = in.readLong();
        this.status = in.readInt();
        this.leaseType = in.readInt();
        this.price = in.readString();
        this.amount = in.readString();
        this.invoiceId = in.readString();
        this.listPicture = in.readString();
        this.buildingName = in.readString();
        this.floorName = in.readString();
        this.name = in.readString();
    }

    /**
     * Used when a plain WholeBean is unparcelled; delegates to WholeBeanCreator.
     */
    public static final Creator<WholeBean> CREATOR = new WholeBeanCreator();
}
