/*
 * Models one property bill as Gson reads it from JSON, with its period, payer details and fee
 * amounts. getType turns the numeric settlementType into the SettlementType enum. The bill moves
 * between components as a Parcelable whose write and read orders mirror each other field by field,
 * and CREATOR delegates to PropertyBillBeanCreator, which calls the Parcel constructor.
 */
package com.dorsario.lock.community.property.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 账单信息
 */
public class PropertyBillBean implements Parcelable{

    /**
     * 是否选中
     */
    public boolean selected;

    /**
     * 账单主键
     */
    @SerializedName("Id")
    public String id;

    /**
     * 账单编号
     */
    @SerializedName("BillNo")
    public String billNo;

    /**
     * 开始日期
     */
    @SerializedName("StartDate")
    public long startDate;

    /**
     * 结束日期
     */
    @SerializedName("EndDate")
    public long endDate;

    /**
     * 物业公司名称
     */
    @SerializedName("PropertyCompanyName")
    public String propertyCompanyName;

    /**
     * 住宅地址
     */
    @SerializedName("HouseAddress")
    public String houseAddress;

    /**
     * 住户姓名
     */
    @SerializedName("HouseHolderName")
    public String houseHoldName;

    /**
     * 缴费周期类型
     */
    @SerializedName("SettlementType")
    public int settlementType;

    /**
     * 面积
     */
    @SerializedName("HouseArea")
    public double houseArea;

    /**
     * 单价
     */
    @SerializedName("UnitPrice")
    public double unitPrice;

    /**
     * 合计
     */
    @SerializedName("Amount")
    public double amount;

    /**
     * 物业费用
     */
    @SerializedName("PropertyFee")
    public double propertyFee;

    /**
     * 公服分摊费用
     */
    @SerializedName("AreaFee")
    public double areaFee;

    /**
     * 滞纳金
     */
    @SerializedName("LateFee")
    public double lateFee;

    /**
     * 公共维修基金
     */
    @SerializedName("PoolFee")
    public double poolFee;

    /**
     * 其他费用
     */
    @SerializedName("OtherFee")
    public double otherFee;

    /**
     * Used by Gson and callers; numeric fields start at 0 and strings at null, so getType on a
     * fresh bill returns MONTH.
     */
    public PropertyBillBean() {
    }

    /**
     * getType maps codes with an explicit switch rather than by ordinal, so reordering these
     * constants does not change which code yields which value.
     */
    public enum SettlementType {
        MONTH,
        SEASON,
        HALF_YEAR,
        YEAR
    }

    /**
     * 获取缴费周期类型
     */
    public SettlementType getType() {
        switch (settlementType) {
            case 0:
                return SettlementType.MONTH;
            case 1:
                return SettlementType.SEASON;
            case 2:
                return SettlementType.HALF_YEAR;
            case 3:
                return SettlementType.YEAR;
            // Any other code, such as 4 or -1, falls back to SEASON, so a SEASON result cannot
            // tell a code of 1 from an unknown one.
            default:
                return SettlementType.SEASON;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // selected has no @SerializedName, so Gson matches it by its Java name, yet it is
        // parcelled first; since Parcel stores no field names, every write here must line up with
        // a read in the Parcel constructor in the same order and type.
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
        dest.writeString(this.id);
        dest.writeString(this.billNo);
        dest.writeLong(this.startDate);
        dest.writeLong(this.endDate);
        dest.writeString(this.propertyCompanyName);
        dest.writeString(this.houseAddress);
        dest.writeString(this.houseHoldName);
        dest.writeInt(this.settlementType);
        dest.writeDouble(this.houseArea);
        dest.writeDouble(this.unitPrice);
        dest.writeDouble(this.amount);
        dest.writeDouble(this.propertyFee);
        dest.writeDouble(this.areaFee);
        dest.writeDouble(this.lateFee);
        dest.writeDouble(this.poolFee);
        dest.writeDouble(this.otherFee);
    }

    /**
     * Reads in exactly the writeToParcel order: one byte for selected (any nonzero is true), then
     * two strings, two longs, three strings, the settlement int and eight doubles.
     */
    protected PropertyBillBean(Parcel in) {
        this.selected = in.readByte() != 0;
        this.id = in.readString();
        this.billNo = in.readString();
        this.startDate = in.readLong();
        this.endDate = in.readLong();
        this.propertyCompanyName = in.readString();
        this.houseAddress = in.readString();
        this.houseHoldName = in.readString();
        this.settlementType = in.readInt();
        this.houseArea = in.readDouble();
        this.unitPrice = in.readDouble();
        this.amount = in.readDouble();
        this.propertyFee = in.readDouble();
        this.areaFee = in.readDouble();
        this.lateFee = in.readDouble();
        this.poolFee = in.readDouble();
        this.otherFee = in.readDouble();
    }

    /**
     * Android looks up this public static field to rebuild a bill, including when
     * PropertyOrderBean reads its bill list with createTypedArrayList.
     */
    public static final Creator<PropertyBillBean> CREATOR = new PropertyBillBeanCreator();
}
