/*
 * Carries account figures that Gson fills from the Balance, CouponCount and Score JSON keys, and
 * passes them between components as a Parcelable whose CREATOR is AccountBeanCreator.
 */
package com.dorsario.lock.user.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AccountBean implements Parcelable {
    public AccountBean() {
    }

    @SerializedName("Balance")
    public double balance;
    @SerializedName("CouponCount")
    public int couponCount;
    @SerializedName("Score")
    public int score;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(this.balance);
        dest.writeInt(this.couponCount);
    }

    /**
     * Reads fields in the exact order writeToParcel wrote them; changing only one side misaligns
     * every later value.
     */
    protected AccountBean(Parcel in) {
        this.balance = in.readDouble();
        this.couponCount = in.readInt();
    }

    public static final Parcelable.Creator<AccountBean> CREATOR = new AccountBeanCreator();
}
