/*
 * Parcelable record holding a MAC string, a name, latitude, longitude, altitude and a long time
 * value, written and read field by field so it can be passed in a Parcel.
 */
package com.dorsario.lock.pass.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class SearchOpenLogBean implements Parcelable {
	public String mac;
	public String name;
	public double lat;
	public double lon;
	public long time;
	public double altitude;

	public SearchOpenLogBean() {}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.mac);
		dest.writeString(this.name);
		dest.writeDouble(this.lat);
		dest.writeDouble(this.lon);
		dest.writeLong(this.time);
		dest.writeDouble(this.altitude);
	}

	protected SearchOpenLogBean(Parcel in) {
		this.mac = in.readString();
		this.name = in.readString();
		this.lat = in.readDouble();
		this.lon = in.readDouble();
		this.time = in.readLong();
		this.altitude = in.readDouble();
	}

	/**
	 * Android reads this static field to rebuild instances from a Parcel.
	 */
	public static final Creator<SearchOpenLogBean> CREATOR = new SearchOpenLogBeanCreator();
}
