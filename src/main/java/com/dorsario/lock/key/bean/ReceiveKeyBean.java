/*
 * Holds one received key's id, name and isShow flag, parsed from JSON and parcelled as the element
 * type of KeyReceivingLogBean.keys. Its three fields are written and read in the same order.
 */
package com.dorsario.lock.key.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ReceiveKeyBean implements Parcelable {
    @SerializedName("Id")
    public String id;
    @SerializedName("Name")
    public String name;
    /**
     * Kept as an int, 0 unless the JSON supplies IsShow.
     */
    @SerializedName("IsShow")
    public int isShow=0;//是否弹窗
    public ReceiveKeyBean() {
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeInt(this.isShow);
    }

    protected ReceiveKeyBean(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.isShow = in.readInt();
    }

    public static final Parcelable.Creator<ReceiveKeyBean> CREATOR = new ReceiveKeyBeanCreator();
}
