/*
 * Holds a country name and its dialing code. Gson fills it from the Name and CountryCode keys, and
 * it travels between Android components as a Parcelable. writeToParcel and the Parcel constructor
 * must handle the two strings in the same order, name then countryCode. CREATOR delegates to
 * CountryCodeCreator, which calls that constructor.
 */
package com.dorsario.lock.community.visitor.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 国家区号
 */
public class CountryCodeBean implements Parcelable {

    /**
     * 国家名称
     */
    @SerializedName("Name")
    public String name;

    /**
     * 区号
     */
    @SerializedName("CountryCode")
    public String countryCode;

    public CountryCodeBean() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in CountryCodeBean(Parcel); reordering
        // only one side swaps name and code.
        dest.writeString(this.name);
        dest.writeString(this.countryCode);
    }

    protected CountryCodeBean(Parcel in) {
        this.name = in.readString();
        this.countryCode = in.readString();
    }

    public CountryCodeBean(String name, String countryCode) {
        this.name = name;
        this.countryCode = countryCode;
    }

    /**
     * Android looks up this static CREATOR field when it unparcels the class.
     */
    public static final Creator<CountryCodeBean> CREATOR = new CountryCodeCreator();
}
