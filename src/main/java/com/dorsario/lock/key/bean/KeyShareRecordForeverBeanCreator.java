/*
 * Restores KeyShareRecordForeverBean from a Parcel by delegating to its Parcel constructor, and
 * creates KeyShareRecordForeverBean arrays of whatever size the caller requests.
 */
package com.dorsario.lock.key.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class KeyShareRecordForeverBeanCreator implements Parcelable.Creator<KeyShareRecordForeverBean> {

    @Override
    public KeyShareRecordForeverBean createFromParcel(Parcel source) {
        return new KeyShareRecordForeverBean(source);
    }

    @Override
    public KeyShareRecordForeverBean[] newArray(int size) {
        return new KeyShareRecordForeverBean[size];
    }
}
