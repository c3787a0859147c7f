/*
 * Rebuilds a DBKeyLogBean from a Parcel through that class's Parcel constructor, and makes
 * correctly typed arrays for Parcelable unmarshalling.
 */
package com.dorsario.lock.library.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creator for the {@link DBKeyLogBean} class.
 */
final class DBKeyLogBeanCreator implements Parcelable.Creator<DBKeyLogBean> {

    @Override
    public DBKeyLogBean createFromParcel(Parcel source) {
        return new DBKeyLogBean(source);
    }

    @Override
    public DBKeyLogBean[] newArray(int size) {
        return new DBKeyLogBean[size];
    }
}
