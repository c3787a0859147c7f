/*
 * Pairs an order number with an optional CouponBean, read by Gson from "OrderNo" and "Coupon", and
 * parcels both in that order.
 */
package com.dorsario.lock.community.property.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PayResultBean implements Parcelable {
    public PayResultBean() {
    }

    @SerializedName("OrderNo")
    public String orderNo;

    @SerializedName("Coupon")
    public CouponBean coupon;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.orderNo);
        // Writes the coupon with its class name, so the reader needs CouponBean's class loader to
        // find its CREATOR; a null coupon comes back null.
        dest.writeParcelable(this.coupon, 0);
    }

    protected PayResultBean(Parcel in) {
        this.orderNo = in.readString();
        this.coupon = in.readParcelable(CouponBean.class.getClassLoader());
    }

    public static final Creator<PayResultBean> CREATOR = new PayResultBeanCreator();
}
