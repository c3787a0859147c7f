/*
 * Creates KeyReceivingLogBean objects from Parcel data by handing the Parcel to the bean's
 * constructor, and provides KeyReceivingLogBean arrays of a given length.
 */
package com.dorsario.lock.key.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class KeyReceivingLogBeanCreator implements Parcelable.Creator<KeyReceivingLogBean> {

    @Override
    public KeyReceivingLogBean createFromParcel(Parcel source) {
        return new KeyReceivingLogBean(source);
    }

    @Override
    public KeyReceivingLogBean[] newArray(int size) {
        return new KeyReceivingLogBean[size];
    }
}
