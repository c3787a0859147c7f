/*
 * Rebuilds DBCallMessage objects from a Parcel through the DBCallMessage constructor, and
 * allocates typed arrays of them.
 */
package com.dorsario.lock.db.dao;

import android.os.Parcel;
import android.os.Parcelable;

final class DBCallMessageCreator implements Parcelable.Creator<DBCallMessage> {

	@Override
	public DBCallMessage createFromParcel(Parcel parcel) {
		return new DBCallMessage(parcel);
	}

	@Override
	public DBCallMessage[] newArray(int size) {
		return new DBCallMessage[size];
	}
}
