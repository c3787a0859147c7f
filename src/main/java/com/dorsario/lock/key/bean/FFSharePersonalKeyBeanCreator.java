/*
 * Rebuilds FFSharePersonalKeyBean from a Parcel by passing the Parcel to the bean's constructor,
 * and creates arrays of that type on request.
 */
package com.dorsario.lock.key.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class FFSharePersonalKeyBeanCreator implements Parcelable.Creator<FFSharePersonalKeyBean> {

    @Override
    public FFSharePersonalKeyBean createFromParcel(Parcel source) {
        return new FFSharePersonalKeyBean(source);
    }

    @Override
    public FFSharePersonalKeyBean[] newArray(int size) {
        return new FFSharePersonalKeyBean[size];
    }
}
