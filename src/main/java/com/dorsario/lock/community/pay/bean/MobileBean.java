/*
 * Holds the location, operator, province and city strings that Gson reads from JSON.
 * PhoneOrderBean carries it as its MobileLocation entry. All four strings are parcelled in one
 * fixed order, and writeToParcel and the Parcel constructor must keep that order in step.
 */
package com.dorsario.lock.community.pay.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MobileBean implements Parcelable {
	@com.google.gson.annotations.SerializedName("Location")
	public String location;
	@com.google.gson.annotations.SerializedName("Operator")
	public String operator;
	@com.google.gson.annotations.SerializedName("Province")
	public String province;
	@com.google.gson.annotations.SerializedName("City")
	public String city;

	public MobileBean() {
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.location);
		dest.writeString(this.operator);
		dest.writeString(this.province);
		dest.writeString(this.city);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * readString returns null for a string written as null, so fields that were absent stay
	 * absent.
	 */
	protected MobileBean(Parcel in) {
		this.location = in.readString();
		this.operator = in.readString();
		this.province = in.readString();
		this.city = in.readString();
	}

	public static final Creator<MobileBean> CREATOR = new MobileBeanCreator();
}
