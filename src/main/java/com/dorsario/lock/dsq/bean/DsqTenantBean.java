/*
 * Carries a tenant's name, contact phone, house id, id and photo URL, and passes through a Parcel
 * by way of CREATOR and writeToParcel.
 */
package com.dorsario.lock.dsq.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class DsqTenantBean implements Parcelable {

    public String    Name;
    public String    ContactPhoneNum;
    public String    House_Id;
    public String    Id;
    public String   PhotoUrl;

    /**
     * Reads the five strings in writeToParcel's order: Name, ContactPhoneNum, House_Id, Id,
     * PhotoUrl. Both sides must change together.
     */
    protected DsqTenantBean(Parcel in) {
        Name = in.readString();
        ContactPhoneNum = in.readString();
        House_Id = in.readString();
        Id = in.readString();
        PhotoUrl = in.readString();
    }

    public static final Creator<DsqTenantBean> CREATOR = new DsqTenantBeanCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Name);
        dest.writeString(ContactPhoneNum);
        dest.writeString(House_Id);
        dest.writeString(Id);
        dest.writeString(PhotoUrl);
    }


}
