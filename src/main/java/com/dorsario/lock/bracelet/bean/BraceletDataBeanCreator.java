/*
 * Backs BraceletDataBean.CREATOR: it rebuilds a record, including its nested step and heart lists,
 * from a Parcel, and it allocates arrays of the requested size.
 */
package com.dorsario.lock.bracelet.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class BraceletDataBeanCreator implements Parcelable.Creator<BraceletDataBean> {
    @Override
    public BraceletDataBean createFromParcel(Parcel source) {
        return new BraceletDataBean(source);
    }

    @Override
    public BraceletDataBean[] newArray(int size) {
        return new BraceletDataBean[size];
    }
}
