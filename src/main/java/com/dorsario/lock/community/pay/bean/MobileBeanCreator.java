/*
 * Backs MobileBean.CREATOR, which PhoneOrderBean reaches through readParcelable, by calling the
 * protected Parcel constructor.
 */
package com.dorsario.lock.community.pay.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class MobileBeanCreator implements Parcelable.Creator<MobileBean> {

	@Override
	public MobileBean createFromParcel(Parcel source) {
		return new MobileBean(source);
	}

	@Override
	public MobileBean[] newArray(int size) {
		return new MobileBean[size];
	}
}
