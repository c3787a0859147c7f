/*
 * Car brand entry parsed by Gson and passed as a Parcelable; its parcel form is three strings, Id,
 * Name and FirstLetter, in that order.
 */
package com.dorsario.lock.park.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CarBrandBean implements Parcelable {
    @SerializedName("Id")
    public String Id;
    @SerializedName("Name")
    public String Name;
    @SerializedName("FirstLetter")
    public String FirstLetter;

    public CarBrandBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Here Id is a String, while CarBean keeps CarBrandId as an int, so comparing the two needs a
     * conversion.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.Id);
        dest.writeString(this.Name);
        dest.writeString(this.FirstLetter);
    }

    protected CarBrandBean(Parcel in) {
        this.Id = in.readString();
        this.Name = in.readString();
        this.FirstLetter = in.readString();
    }

    public static final Creator<CarBrandBean> CREATOR = new CarBrandBeanCreator();
}
