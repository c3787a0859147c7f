/*
 * Backs ExtBean.CREATOR by calling the protected Parcel constructor, and builds arrays of the
 * requested size.
 */
package com.dorsario.lock.community.pay.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class ExtBeanCreator implements Parcelable.Creator<ExtBean> {

	@Override
	public ExtBean createFromParcel(Parcel source) {
		return new ExtBean(source);
	}

	@Override
	public ExtBean[] newArray(int size) {
		return new ExtBean[size];
	}
}
