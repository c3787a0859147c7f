/*
 * Rebuilds DBBanner objects from a Parcel through the DBBanner constructor, and allocates typed
 * arrays of them.
 */
package com.dorsario.lock.db.dao;

import android.os.Parcel;
import android.os.Parcelable;

final class DBBannerCreator implements Parcelable.Creator<DBBanner> {

	@Override
	public DBBanner createFromParcel(Parcel source) {
		return new DBBanner(source);
	}

	@Override
	public DBBanner[] newArray(int size) {
		return new DBBanner[size];
	}
}
