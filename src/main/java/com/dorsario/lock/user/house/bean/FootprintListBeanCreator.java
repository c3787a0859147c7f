/*
 * Rebuilds FootprintListBean objects from a Parcel through the protected constructor, which reads
 * the sixteen fields in written order.
 */
package com.dorsario.lock.user.house.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class FootprintListBeanCreator implements Parcelable.Creator<FootprintListBean> {
    @Override
    public FootprintListBean createFromParcel(Parcel source) {
        return new FootprintListBean(source);
    }

    @Override
    public FootprintListBean[] newArray(int size) {
        return new FootprintListBean[size];
    }
}
