/*
 * Rebuilds RedPackageBean, including its AdBean part, from a Parcel via the protected constructor,
 * and allocates arrays of it.
 */
package com.dorsario.lock.ad.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class RedPackageBeanCreator implements Parcelable.Creator<RedPackageBean> {
    @Override
    public RedPackageBean createFromParcel(Parcel source) {
        return new RedPackageBean(source);
    }

    @Override
    public RedPackageBean[] newArray(int size) {
        return new RedPackageBean[size];
    }
}
