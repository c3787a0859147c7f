/*
 * Rebuilds DsqBuildDataBean objects from a Parcel through its protected constructor, and allocates
 * typed arrays of them.
 */
package com.dorsario.lock.dsq.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class DsqBuildDataBeanCreator implements Parcelable.Creator<DsqBuildDataBean> {

	@Override
	public DsqBuildDataBean createFromParcel(Parcel source) {
		return new DsqBuildDataBean(source);
	}

	@Override
	public DsqBuildDataBean[] newArray(int size) {
		return new DsqBuildDataBean[size];
	}
}
