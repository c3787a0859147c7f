/*
 * Rebuilds DBUser objects from a Parcel through the DBUser constructor, and allocates typed arrays
 * of them.
 */
package com.dorsario.lock.db.dao;

import android.os.Parcel;
import android.os.Parcelable;

final class DBUserCreator implements Parcelable.Creator<DBUser> {

	@Override
	public DBUser createFromParcel(Parcel source) {
		return new DBUser(source);
	}

	@Override
	public DBUser[] newArray(int size) {
		return new DBUser[size];
	}
}
