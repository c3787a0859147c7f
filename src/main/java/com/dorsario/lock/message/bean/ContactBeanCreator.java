/*
 * Restores ContactBean from a Parcel by calling the bean's Parcel constructor, and newArray
 * allocates an all-null ContactBean array of that size.
 */
package com.dorsario.lock.message.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class ContactBeanCreator implements Parcelable.Creator<ContactBean> {
    @Override
    public ContactBean createFromParcel(Parcel source) {
        return new ContactBean(source);
    }

    @Override
    public ContactBean[] newArray(int size) {
        return new ContactBean[size];
    }
}
