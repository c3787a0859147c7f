/*
 * Restores DateBean from a Parcel using its Parcel constructor, and newArray hands back a
 * null-filled DateBean array of that size.
 */
package com.dorsario.lock.message.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class DateBeanCreator implements Parcelable.Creator<DateBean> {
    @Override
    public DateBean createFromParcel(Parcel source) {
        return new DateBean(source);
    }

    @Override
    public DateBean[] newArray(int size) {
        return new DateBean[size];
    }
}
