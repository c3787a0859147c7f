/*
 * Rebuilds DBIMUser objects from a Parcel through the DBIMUser constructor, and allocates typed
 * arrays of them.
 */
package com.dorsario.lock.db.dao;

import android.os.Parcel;
import android.os.Parcelable;

final class DBIMUserCreator implements Parcelable.Creator<DBIMUser> {

	@Override
	public DBIMUser createFromParcel(Parcel source) {
		return new DBIMUser(source);
	}

	@Override
	public DBIMUser[] newArray(int size) {
		return new DBIMUser[size];
	}
}
