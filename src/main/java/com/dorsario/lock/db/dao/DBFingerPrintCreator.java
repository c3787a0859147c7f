/*
 * Rebuilds DBFingerPrint objects from a Parcel through the DBFingerPrint constructor, and
 * allocates typed arrays of them.
 */
package com.dorsario.lock.db.dao;

import android.os.Parcel;
import android.os.Parcelable;

final class DBFingerPrintCreator implements Parcelable.Creator<DBFingerPrint> {

	@Override
	public DBFingerPrint createFromParcel(Parcel source) {
		return new DBFingerPrint(source);
	}

	@Override
	public DBFingerPrint[] newArray(int size) {
		return new DBFingerPrint[size];
	}
}
