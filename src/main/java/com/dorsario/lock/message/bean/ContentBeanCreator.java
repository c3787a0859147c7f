/*
 * Rebuilds nested ParkingMessageBean.ContentBean objects from a Parcel through that class's Parcel
 * constructor, and newArray gives null-filled ContentBean arrays of the requested length.
 */
package com.dorsario.lock.message.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class ContentBeanCreator implements Parcelable.Creator<ParkingMessageBean.ContentBean> {
    @Override
    public ParkingMessageBean.ContentBean createFromParcel(Parcel source) {
        return new ParkingMessageBean.ContentBean(source);
    }

    @Override
    public ParkingMessageBean.ContentBean[] newArray(int size) {
        return new ParkingMessageBean.ContentBean[size];
    }
}
