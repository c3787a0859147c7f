/*
 * Serves as SearchOpenLogBean's CREATOR, rebuilding beans from a Parcel through the protected
 * constructor and allocating typed arrays.
 */
package com.dorsario.lock.pass.domain;

import android.os.Parcel;
import android.os.Parcelable;

final class SearchOpenLogBeanCreator implements Parcelable.Creator<SearchOpenLogBean> {
	@Override
	public SearchOpenLogBean createFromParcel(Parcel source) {
		return new SearchOpenLogBean(source);
	}

	@Override
	public SearchOpenLogBean[] newArray(int size) {
		return new SearchOpenLogBean[size];
	}
}
