/*
 * Rebuilds MeInfoBean objects from a Parcel through the protected constructor, which reads the
 * fields in written order.
 */
package com.dorsario.lock.user.house.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class MeInfoBeanCreator implements Parcelable.Creator<MeInfoBean> {
    @Override
    public MeInfoBean createFromParcel(Parcel in) {
        return new MeInfoBean(in);
    }

    @Override
    public MeInfoBean[] newArray(int size) {
        return new MeInfoBean[size];
    }
}
