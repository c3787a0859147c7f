/*
 * Describes a property payment order as Gson reads it, including its bill list, and parcels it
 * with the bills nested through PropertyBillBean.CREATOR. getLeftTime gives the difference between
 * expireTime and the clock value from ApiResponse scaled down by 1000.
 */
package com.dorsario.lock.community.property.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.dorsario.component.bean.ApiResponse;

import java.util.List;

/**
 * 物业缴费接口返回对象
 */
public class PropertyOrderBean implements Parcelable {

    public PropertyOrderBean() {
    }

    /**
     * 订单号
     */
    @SerializedName("OrderNo")
    public String orderNo;

    @SerializedName("Status")
    public int status;

    /**
     * 截止时间
     */
    @SerializedName("ExpireTime")
    public long expireTime;

    @SerializedName("ProductType")
    public int productType;

    /**
     * 下单时间
     */
    @SerializedName("CreateTime")
    public long createTime;

    @SerializedName("FinishTime")
    public long finishTime;

    /**
     * 余额
     */
    @SerializedName("BalanceAmount")
    public double balanceAmount;

    /***
     * 优惠券id
     */
    @SerializedName("CouponId")
    public String couponId;

    @SerializedName("ThirdAmount")
    public double thirdAmount;

    @SerializedName("CouponAmount")
    public double couponAmount;

    /**
     * 总价
     */
    @SerializedName("Amount")
    public double amount;

    /**
     * 账单数量
     */
    @SerializedName("ProductCount")
    public int productCount;

    /**
     * 账单列表
     */
    @SerializedName("ProductList")
    public List<PropertyBillBean> productList;

    /**
     * 返回截止时间与当前时间的偏差值
     */
    public int getLeftTime() {
        // Integer-divides the ApiResponse.currentTimeMillis() value by 1000 before subtracting, so
        // expireTime must be on that scale; for example expireTime 5300 and a clock of 5000500
        // give 5300 - 5000 = 300. The long result is narrowed to int and turns negative once the
        // scaled clock passes expireTime.
        return (int) (this.expireTime - ApiResponse.currentTimeMillis() / 1000);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor exactly, since Parcel keeps no field
        // names; productCount is parcelled on its own and is not derived from the size of
        // productList.
        dest.writeString(this.orderNo);
        dest.writeInt(this.status);
        dest.writeLong(this.expireTime);
        dest.writeInt(this.productType);
        dest.writeLong(this.createTime);
        dest.writeLong(this.finishTime);
        dest.writeDouble(this.balanceAmount);
        dest.writeString(this.couponId);
        dest.writeDouble(this.thirdAmount);
        dest.writeDouble(this.couponAmount);
        dest.writeDouble(this.amount);
        dest.writeInt(this.productCount);
        // Each bill goes through PropertyBillBean.writeToParcel, including its selected flag, so
        // selection survives the trip; a null list comes back null.
        dest.writeTypedList(this.productList);
    }

    protected PropertyOrderBean(Parcel in) {
        this.orderNo = in.readString();
        this.status = in.readInt();
        this.expireTime = in.readLong();
        this.productType = in.readInt();
        this.createTime = in.readLong();
        this.finishTime = in.readLong();
        this.balanceAmount = in.readDouble();
        this.couponId = in.readString();
        this.thirdAmount = in.readDouble();
        this.couponAmount = in.readDouble();
        this.amount = in.readDouble();
        this.productCount = in.readInt();
        this.productList = in.createTypedArrayList(PropertyBillBean.CREATOR);
    }

    public static final Creator<PropertyOrderBean> CREATOR = new PropertyOrderBeanCreator();
}
