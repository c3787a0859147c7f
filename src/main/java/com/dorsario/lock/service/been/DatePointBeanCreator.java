/*
 * Rebuilds DatePointBean from a Parcel through its protected constructor and allocates typed
 * arrays of the requested size.
 */
package com.dorsario.lock.service.been;

import android.os.Parcel;
import android.os.Parcelable;

final class DatePointBeanCreator implements Parcelable.Creator<DatePointBean> {
    @Override
    public DatePointBean createFromParcel(Parcel source) {
        return new DatePointBean(source);
    }

    @Override
    public DatePointBean[] newArray(int size) {
        return new DatePointBean[size];
    }
}
