/*
 * Rebuilds PaymentInfoBean from a parcel through its protected constructor, reachable because both
 * classes share one package, and allocates null-filled arrays.
 */
package com.dorsario.lock.community.property.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class PaymentInfoBeanCreator implements Parcelable.Creator<PaymentInfoBean> {
    @Override
    public PaymentInfoBean createFromParcel(Parcel source) {
        return new PaymentInfoBean(source);
    }

    @Override
    public PaymentInfoBean[] newArray(int size) {
        return new PaymentInfoBean[size];
    }
}
