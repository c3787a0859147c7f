/*
 * Rebuilds DBMessage objects from a Parcel through the DBMessage constructor, and allocates typed
 * arrays of them.
 */
package com.dorsario.lock.db.dao;

import android.os.Parcel;
import android.os.Parcelable;

final class DBMessageCreator implements Parcelable.Creator<DBMessage> {

	@Override
	public DBMessage createFromParcel(Parcel source) {
		return new DBMessage(source);
	}

	@Override
	public DBMessage[] newArray(int size) {
		return new DBMessage[size];
	}
}
