/*
 * Rebuilds DsqTenantBean objects from a Parcel through its protected constructor, and allocates
 * typed arrays of them.
 */
package com.dorsario.lock.dsq.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class DsqTenantBeanCreator implements Parcelable.Creator<DsqTenantBean> {

	@Override
	public DsqTenantBean createFromParcel(Parcel source) {
		return new DsqTenantBean(source);
	}

	@Override
	public DsqTenantBean[] newArray(int size) {
		return new DsqTenantBean[size];
	}
}
