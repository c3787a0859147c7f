/*
 * Rebuilds CouponBean from a parcel through its protected constructor, reachable because both
 * classes share one package.
 */
package com.dorsario.lock.community.property.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class CouponBeanCreator implements Parcelable.Creator<CouponBean> {
    @Override
    public CouponBean createFromParcel(Parcel source) {
        return new CouponBean(source);
    }

    @Override
    public CouponBean[] newArray(int size) {
        return new CouponBean[size];
    }
}
