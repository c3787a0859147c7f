/*
 * Serves as GuideLabelBean's Parcelable creator: it rebuilds single beans from a Parcel through
 * the bean's constructor and allocates typed arrays.
 */
package com.dorsario.lock.user.userinfo.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 生成标签bean
 */

final class GuideLabelCreator implements Parcelable.Creator<GuideLabelBean> {
    @Override
    public GuideLabelBean createFromParcel(Parcel source) {
        return new GuideLabelBean(source);
    }

    @Override
    public GuideLabelBean[] newArray(int size) {
        // The returned array holds only null slots of the requested length.
        return new GuideLabelBean[size];
    }
}
