/*
 * Parcelable.Creator that rebuilds a PedometerData through its Parcel constructor and allocates
 * PedometerData arrays of the requested size.
 */
package com.calrovia.ble.bean;

import android.os.Parcel;
import android.os.Parcelable;

class PedometerDataCreator implements Parcelable.Creator {

	@Override
	public PedometerData[] newArray(int size) {
		return new PedometerData[size];
	}

	@Override
	public PedometerData createFromParcel(Parcel in) {
		return new PedometerData(in);
	}

}
