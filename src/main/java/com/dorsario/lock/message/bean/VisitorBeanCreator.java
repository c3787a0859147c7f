/*
 * Rebuilds VisitorBean objects from a Parcel through the bean's protected constructor and
 * allocates null-filled VisitorBean arrays, and VisitorBean.CREATOR holds one instance.
 */
package com.dorsario.lock.message.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class VisitorBeanCreator implements Parcelable.Creator<VisitorBean> {
    @Override
    public VisitorBean createFromParcel(Parcel source) {
        return new VisitorBean(source);
    }

    @Override
    public VisitorBean[] newArray(int size) {
        return new VisitorBean[size];
    }
}
