/*
 * Carries one person's name, phone number, photo URL and payTyp value, with JSON key names set by
 * SerializedName, and can travel in Android Parcels. writeToParcel and the Parcel constructor
 * handle the four strings in the same order, so adding a field means updating both together.
 */
package com.dorsario.lock.user.query.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PersonnelBean implements Parcelable {
    @SerializedName("Name")
    public String name;

    @SerializedName("PhoneNum")
    public String phoneNum;

    @SerializedName("PhotoUrl")
    public String photoUrl;

    @SerializedName("PayTyp")
    public String payTyp;

    /**
     * Android looks this field up to recreate instances; it delegates to PersonnelBeanCreator.
     */
    public static final Parcelable.Creator<PersonnelBean> CREATOR = new PersonnelBeanCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.phoneNum);
        dest.writeString(this.photoUrl);
        dest.writeString(this.payTyp);
    }

    public PersonnelBean() {
    }

    protected PersonnelBean(Parcel in) {
        this.name = in.readString();
        this.phoneNum = in.readString();
        this.photoUrl = in.readString();
        this.payTyp = in.readString();
    }
}
