/*
 * Carries a house's name, count, landlord id, house id and tenant list, and passes through a
 * Parcel by way of CREATOR and writeToParcel.
 */
package com.dorsario.lock.dsq.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class DsqBuildDataBean implements Parcelable {

    public String    HouseName;
    public String    Count;
    public String    LandlordId;
    public String    House_Id;
    public List<DsqTenantBean>  Tenants;


    /**
     * Reads the four strings in exactly writeToParcel's order, so reordering either side would
     * shift values into the wrong fields.
     */
    protected DsqBuildDataBean(Parcel in) {
        HouseName = in.readString();
        Count = in.readString();
        LandlordId = in.readString();
        House_Id = in.readString();
    }

    /**
     * Android looks up this static CREATOR by name when it unmarshals the class from a Parcel.
     */
    public static final Creator<DsqBuildDataBean> CREATOR = new DsqBuildDataBeanCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(HouseName);
        dest.writeString(Count);
        dest.writeString(LandlordId);
        dest.writeString(House_Id);
    }
}
