/*
 * Holds one application record parsed by Gson from JSON keys such as "Id" and "State", and passes
 * it between Android components as a Parcelable. The parcel constructor must read fields in
 * exactly the order writeToParcel writes them. Note that stateName comes before state there,
 * unlike the field declaration order.
 */
package com.dorsario.lock.key.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ApplyBean implements Parcelable {

    @SerializedName(value = "Id")
    public String id;
    @SerializedName(value = "CreateTime")
    public long createTime;
    @SerializedName(value = "VillageName")
    public String villageName;
    @SerializedName(value = "State")
    public int state;
    @SerializedName(value = "StateName")
    public String stateName;


    public ApplyBean() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeLong(this.createTime);
        dest.writeString(this.villageName);
        // Written before state; any change here must be matched in the parcel constructor's reads.
        dest.writeString(this.stateName);
        dest.writeInt(this.state);
    }

    protected ApplyBean(Parcel in) {
        this.id = in.readString();
        this.createTime = in.readLong();
        this.villageName = in.readString();
        this.stateName = in.readString();
        this.state = in.readInt();
    }

    public static final Creator<ApplyBean> CREATOR = new ApplyBeanCreator();

    @Override
    public int describeContents() {
        return 0;
    }
}
