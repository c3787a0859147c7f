/*
 * Carries a payment's due amount, balance, coupon list and the IsTsl flag from JSON, and parcels
 * them as two doubles, a typed list of CouponBean, then one byte for IsTsl.
 */
package com.dorsario.lock.community.property.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 支付信息
 */
public class PaymentInfoBean implements Parcelable {
    /**
     * 应缴费
     */
    @SerializedName("Amount")
    public double amount;

    /**
     * 账户余额
     */
    @SerializedName("Balance")
    public double balance;

    /**
     * 可使用优惠券列表
     */
    @SerializedName("CouponList")
    public ArrayList<CouponBean> couponList;

    @SerializedName("IsTsl")
    public boolean IsTsl;

    @Override
    public int describeContents() {
        return 0;
    }

    public PaymentInfoBean() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(this.amount);
        dest.writeDouble(this.balance);
        // Each coupon is written through its own writeToParcel, and the reader rebuilds the list
        // with CouponBean.CREATOR; a null list comes back null.
        dest.writeTypedList(this.couponList);
        dest.writeByte(this.IsTsl ? (byte) 1 : (byte) 0);
    }

    protected PaymentInfoBean(Parcel in) {
        this.amount = in.readDouble();
        this.balance = in.readDouble();
        this.couponList = in.createTypedArrayList(CouponBean.CREATOR);
        this.IsTsl = in.readByte() != 0;
    }

    public static final Creator<PaymentInfoBean> CREATOR = new PaymentInfoBeanCreator();
}
