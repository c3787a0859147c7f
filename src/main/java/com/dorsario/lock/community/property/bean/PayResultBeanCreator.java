/*
 * Rebuilds PayResultBean from a parcel through its protected constructor, reachable because both
 * classes share one package.
 */
package com.dorsario.lock.community.property.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class PayResultBeanCreator implements Parcelable.Creator<PayResultBean> {
    @Override
    public PayResultBean createFromParcel(Parcel source) {
        return new PayResultBean(source);
    }

    @Override
    public PayResultBean[] newArray(int size) {
        return new PayResultBean[size];
    }
}
