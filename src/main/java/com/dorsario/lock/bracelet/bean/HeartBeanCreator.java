/*
 * Used as HeartBean.CREATOR, which rebuilds each heart entry from a Parcel by reading time and
 * then heart. It also allocates HeartBean arrays of the requested size.
 */
package com.dorsario.lock.bracelet.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class HeartBeanCreator implements Parcelable.Creator<BraceletDataBean.HeartBean> {
    @Override
    public BraceletDataBean.HeartBean createFromParcel(Parcel source) {
        return new BraceletDataBean.HeartBean(source);
    }

    @Override
    public BraceletDataBean.HeartBean[] newArray(int size) {
        return new BraceletDataBean.HeartBean[size];
    }
}
