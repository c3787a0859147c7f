/*
 * Carries one place entry read from JSON: address, area, city, name, type, source, village id and
 * a flag. It passes between Android components as a Parcel, and RegionVillageBean can be built
 * from it.
 */
package com.dorsario.lock.key.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Only the protected Parcel constructor is declared, so no public constructor exists.
 */
public class LikeBean implements Parcelable {

    @SerializedName("Address")
    public String address;
    @SerializedName("Area")
    public String area;
    @SerializedName("City")
    public String city;
    @SerializedName("Name")
    public String companyName;
    @SerializedName("Type")
    public String type;
    @SerializedName("Source")
    public String source;
    @SerializedName("VillageId")
    public String villageid;
    @SerializedName("IsApplyWithoutLock")
    public boolean isApplyWithoutLock;

    protected LikeBean(Parcel in) {
        address = in.readString();
        area = in.readString();
        city = in.readString();
        companyName = in.readString();
        type = in.readString();
        source = in.readString();
        isApplyWithoutLock = in.readByte() != 0;
        villageid = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(address);
        dest.writeString(area);
        dest.writeString(city);
        dest.writeString(companyName);
        dest.writeString(type);
        dest.writeString(source);
        // Written as 1 or 0 in the same slot the constructor reads it, between source and
        // villageid. Any non-zero byte reads back as true.
        dest.writeByte((byte) (isApplyWithoutLock ? 1 : 0));
        dest.writeString(villageid);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<LikeBean> CREATOR = new LikeBeanCreator();
}
