/*
 * Rebuilds PhoneValueBean objects from a Parcel through the bean's Parcel constructor and
 * allocates typed arrays for unmarshalling.
 */
package com.dorsario.lock.community.pay.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class PhoneValueBeanCreator implements Parcelable.Creator<PhoneValueBean> {
    public PhoneValueBean createFromParcel(Parcel source) {
        return new PhoneValueBean(source);
    }

    public PhoneValueBean[] newArray(int size) {
        return new PhoneValueBean[size];
    }
}
