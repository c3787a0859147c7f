/*
 * Gives BalanceBean.CREATOR its behaviour by calling the protected Parcel constructor, and builds
 * empty arrays of the requested size.
 */
package com.dorsario.lock.community.pay.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class BalanceBeanCreator implements Parcelable.Creator<BalanceBean> {

	@Override
	public BalanceBean createFromParcel(Parcel source) {
		return new BalanceBean(source);
	}

	@Override
	public BalanceBean[] newArray(int size) {
		return new BalanceBean[size];
	}
}
