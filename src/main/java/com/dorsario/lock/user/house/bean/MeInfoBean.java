/*
 * Holds a user's summary figures read from JSON: follow counts in both directions, a like count, a
 * balance, a coupon count and a score. These figures can be passed through a Parcel. Both parcel
 * methods handle the fields as five ints and one double in a fixed order, and that order must
 * match on both sides.
 */
package com.dorsario.lock.user.house.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MeInfoBean implements Parcelable {


    /**
     * ConcernUserNum : 14
     * ConcernByUserNum : 3
     * LikeByUserNum :2
     * Balance :13.30
     * CouponCount: 1
     * Score :30
     */
    @SerializedName("ConcernUserNum")
    public int concernUserNum;
    @SerializedName("ConcernByUserNum")
    public int concernByUserNum;
    @SerializedName("LikeByUserNum")
    public int likeByUserNum;
    /**
     * Stored as a double, so an amount like 13.30 is held as the nearest binary floating-point
     * value, not an exact decimal.
     */
    @SerializedName("Balance")
    public double balance;
    /**
     * The JSON key is CouponCount even though the field name is spelled differently.
     */
    @SerializedName("CouponCount")
    public int couponeCount;
    @SerializedName("Score")
    public int score;



    /**
     * Reads three ints, a double and two ints, the same sequence that writeToParcel writes.
     */
    protected MeInfoBean(Parcel in) {
        concernUserNum = in.readInt();
        concernByUserNum = in.readInt();
        likeByUserNum = in.readInt();
        balance = in.readDouble();
        couponeCount = in.readInt();
        score = in.readInt();
    }

    public static final Creator<MeInfoBean> CREATOR = new MeInfoBeanCreator();


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(concernUserNum);
        dest.writeInt(concernByUserNum);
        dest.writeInt(likeByUserNum);
        dest.writeDouble(balance);
        dest.writeInt(couponeCount);
        dest.writeInt(score);
    }
}
