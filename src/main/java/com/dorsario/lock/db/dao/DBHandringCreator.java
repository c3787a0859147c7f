/*
 * Rebuilds DBHandring objects from a Parcel through the DBHandring constructor, and allocates
 * typed arrays of them.
 */
package com.dorsario.lock.db.dao;

import android.os.Parcel;
import android.os.Parcelable;

final class DBHandringCreator implements Parcelable.Creator<DBHandring> {

	@Override
	public DBHandring createFromParcel(Parcel source) {
		return new DBHandring(source);
	}

	@Override
	public DBHandring[] newArray(int size) {
		return new DBHandring[size];
	}
}
