/*
 * Backs OrderDetailBean.CREATOR by calling the protected Parcel constructor, and builds arrays of
 * the requested size.
 */
package com.dorsario.lock.community.pay.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class OrderDetailBeanCreator implements Parcelable.Creator<OrderDetailBean> {

	@Override
	public OrderDetailBean createFromParcel(Parcel source) {
		return new OrderDetailBean(source);
	}

	@Override
	public OrderDetailBean[] newArray(int size) {
		return new OrderDetailBean[size];
	}
}
