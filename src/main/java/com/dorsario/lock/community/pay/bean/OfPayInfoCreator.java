/*
 * Backs OfPayInfo.CREATOR by calling the protected Parcel constructor, and builds arrays of the
 * requested size.
 */
package com.dorsario.lock.community.pay.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class OfPayInfoCreator implements Parcelable.Creator<OfPayInfo> {

	@Override
	public OfPayInfo createFromParcel(Parcel source) {
		return new OfPayInfo(source);
	}

	@Override
	public OfPayInfo[] newArray(int size) {
		return new OfPayInfo[size];
	}
}
