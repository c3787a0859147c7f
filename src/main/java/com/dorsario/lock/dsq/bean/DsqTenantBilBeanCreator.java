/*
 * Rebuilds DsqTenantBilBean objects from a Parcel through its protected constructor, and allocates
 * typed arrays of them.
 */
package com.dorsario.lock.dsq.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class DsqTenantBilBeanCreator implements Parcelable.Creator<DsqTenantBilBean> {

	@Override
	public DsqTenantBilBean createFromParcel(Parcel source) {
		return new DsqTenantBilBean(source);
	}

	@Override
	public DsqTenantBilBean[] newArray(int size) {
		return new DsqTenantBilBean[size];
	}
}
