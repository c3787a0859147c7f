/*
 * Extends AdBean with amount, total amount, times and URL strings, which Gson reads from their
 * annotated keys.
 */
package com.dorsario.lock.ad.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Description: 展示红包广告的东西，在AdBean的属性上增加红包信息
 */
public class RedPackageBean extends AdBean implements Parcelable{
    @com.google.gson.annotations.SerializedName("Amount")
    public String amount;
    @com.google.gson.annotations.SerializedName("TotalAmount")
    public String totalAmount;
    @com.google.gson.annotations.SerializedName("Times")
    public String times;
    @com.google.gson.annotations.SerializedName("URL")
    public String url;

    public RedPackageBean(){
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's fields go first, and the constructor calls super(in) first. Both sides
        // therefore handle AdBean's layout, bitmap included, before the four extra strings.
        super.writeToParcel(dest, flags);
        dest.writeString(this.amount);
        dest.writeString(this.totalAmount);
        dest.writeString(this.times);
        dest.writeString(this.url);
    }

    protected RedPackageBean(Parcel in) {
        super(in);
        this.amount = in.readString();
        this.totalAmount = in.readString();
        this.times = in.readString();
        this.url = in.readString();
    }

    /**
     * Hides AdBean.CREATOR, so readers that ask this class for its creator get RedPackageBean
     * instances.
     */
    public static final Creator<RedPackageBean> CREATOR = new RedPackageBeanCreator();
}
