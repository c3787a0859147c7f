/*
 * Holds one key and value string pair that Gson fills from lowercase key and value JSON fields. It
 * writes both strings to a Parcel in a fixed order, and the Parcel constructor reads them back in
 * that order.
 */
package com.dorsario.lock.community.pay.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ExtBean implements Parcelable {
	@com.google.gson.annotations.SerializedName("key")
	public String key;
	@com.google.gson.annotations.SerializedName("value")
	public String value;

	public ExtBean() {
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.key);
		dest.writeString(this.value);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * ExtBeanCreator calls this, including when OrderDetailBean rebuilds its ext list.
	 */
	protected ExtBean(Parcel in) {
		this.key = in.readString();
		this.value = in.readString();
	}

	public static final Creator<ExtBean> CREATOR = new ExtBeanCreator();
}
