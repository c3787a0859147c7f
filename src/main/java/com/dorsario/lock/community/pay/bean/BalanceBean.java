/*
 * Holds an account balance record that Gson fills from JSON by the serialized names, and that
 * travels between Android components as a Parcelable. writeToParcel and the Parcel constructor
 * must handle the four fields in the same order, because a Parcel is read back in sequence with no
 * field tags.
 */
package com.dorsario.lock.community.pay.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class BalanceBean implements Parcelable {
	@com.google.gson.annotations.SerializedName("UserId")
	public String userId;
	@com.google.gson.annotations.SerializedName("Status")
	public int status;
	@com.google.gson.annotations.SerializedName("AccountBalance")
	public double accountBalance;
	@com.google.gson.annotations.SerializedName("ValidBalance")
	public double validBalance;

	public BalanceBean() {
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.userId);
		dest.writeInt(this.status);
		dest.writeDouble(this.accountBalance);
		dest.writeDouble(this.validBalance);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Reads userId, status, accountBalance and validBalance in the order writeToParcel wrote them;
	 * BalanceBeanCreator calls it for CREATOR.
	 */
	protected BalanceBean(Parcel in) {
		this.userId = in.readString();
		this.status = in.readInt();
		this.accountBalance = in.readDouble();
		this.validBalance = in.readDouble();
	}

	public static final Creator<BalanceBean> CREATOR = new BalanceBeanCreator();
}
