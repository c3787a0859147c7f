/*
 * Backs VersionUpdateBean.CREATOR: it unparcels through the protected constructor, which reads
 * fields in writeToParcel's order, and it sizes null-filled arrays on request.
 */
package com.dorsario.lock.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class VersionUpdateBeanCreator implements Parcelable.Creator<VersionUpdateBean> {
    @Override
    public VersionUpdateBean createFromParcel(Parcel source) {
        return new VersionUpdateBean(source);
    }

    @Override
    public VersionUpdateBean[] newArray(int size) {
        return new VersionUpdateBean[size];
    }
}
