package com.dorsario.lock.community.pay.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Backs OrderCheckBean.CREATOR by calling the protected Parcel constructor, and builds empty
 * arrays of the requested size.
 */
final class OrderCheckBeanCreator implements Parcelable.Creator<OrderCheckBean> {

	@Override
	public OrderCheckBean createFromParcel(Parcel source) {
		return new OrderCheckBean(source);
	}

	@Override
	public OrderCheckBean[] newArray(int size) {
		return new OrderCheckBean[size];
	}
}
