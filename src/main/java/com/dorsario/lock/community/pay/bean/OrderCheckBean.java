/*
 * Holds a single payment status integer, which Gson takes from the PaymentStatus JSON field. The
 * object is parcelled as that one int.
 */
package com.dorsario.lock.community.pay.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderCheckBean implements Parcelable {
	@com.google.gson.annotations.SerializedName("PaymentStatus")
	public int status;

	protected OrderCheckBean(Parcel in) {
		this.status = in.readInt();
	}

	public static final Creator<OrderCheckBean> CREATOR = new OrderCheckBeanCreator();

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.status);
	}

	@Override
	public int describeContents() {
		return 0;
	}
}
