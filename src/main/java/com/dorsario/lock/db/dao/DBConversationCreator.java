/*
 * Rebuilds DBConversation objects from a Parcel through the DBConversation constructor, and
 * allocates typed arrays of them.
 */
package com.dorsario.lock.db.dao;

import android.os.Parcel;
import android.os.Parcelable;

final class DBConversationCreator implements Parcelable.Creator<DBConversation> {

	@Override
	public DBConversation createFromParcel(Parcel source) {
		return new DBConversation(source);
	}

	@Override
	public DBConversation[] newArray(int size) {
		return new DBConversation[size];
	}
}
