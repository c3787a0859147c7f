/*
 * Rebuilds PhoneOrderBean objects from a Parcel through the bean's Parcel constructor and
 * allocates typed arrays for unmarshalling.
 */
package com.dorsario.lock.community.pay.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class PhoneOrderBeanCreator implements Parcelable.Creator<PhoneOrderBean> {
    public PhoneOrderBean createFromParcel(Parcel source) {
        return new PhoneOrderBean(source);
    }

    public PhoneOrderBean[] newArray(int size) {
        return new PhoneOrderBean[size];
    }
}
