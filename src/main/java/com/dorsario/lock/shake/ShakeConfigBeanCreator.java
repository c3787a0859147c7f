/*
 * Rebuilds ShakeConfigBean objects from a Parcel through the bean's package-private constructor
 * and allocates typed arrays for the Parcelable framework.
 */
package com.dorsario.lock.shake;

import android.os.Parcel;
import android.os.Parcelable;

final class ShakeConfigBeanCreator implements Parcelable.Creator<ShakeConfigBean> {
    @Override
    public ShakeConfigBean createFromParcel(Parcel source) {
        return new ShakeConfigBean(source);
    }

    @Override
    public ShakeConfigBean[] newArray(int size) {
        return new ShakeConfigBean[size];
    }
}
