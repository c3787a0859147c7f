/*
 * Backs CareListBean.CREATOR: rebuilds a bean from a Parcel through its Parcel constructor and
 * allocates arrays of the requested length.
 */
package com.dorsario.lock.community.care.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class CareListBeanCreator implements Parcelable.Creator<CareListBean> {
    CareListBeanCreator() {
    }

    @Override
    public CareListBean createFromParcel(Parcel parcel) {
        return new CareListBean(parcel);
    }

    @Override
    public CareListBean[] newArray(int size) {
        return new CareListBean[size];
    }
}
