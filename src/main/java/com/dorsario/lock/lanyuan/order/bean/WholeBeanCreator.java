/*
 * Rebuilds WholeBean objects from a Parcel through the protected constructor and makes typed
 * arrays of nulls for the parcel framework.
 */
package com.dorsario.lock.lanyuan.order.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class WholeBeanCreator implements Parcelable.Creator<WholeBean> {
    @Override
    public WholeBean createFromParcel(Parcel source) {
        return new WholeBean(source);
    }

    @Override
    public WholeBean[] newArray(int size) {
        return new WholeBean[size];
    }
}
