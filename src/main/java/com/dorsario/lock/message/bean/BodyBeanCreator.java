/*
 * Rebuilds nested ParkingMessageBean.ContentBean.BodyBean objects from a Parcel by passing the
 * Parcel to that class's Parcel constructor.
 */
package com.dorsario.lock.message.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class BodyBeanCreator implements Parcelable.Creator<ParkingMessageBean.ContentBean.BodyBean> {
    @Override
    public ParkingMessageBean.ContentBean.BodyBean createFromParcel(Parcel source) {
        return new ParkingMessageBean.ContentBean.BodyBean(source);
    }

    /**
     * Every slot starts null, and a negative size throws NegativeArraySizeException.
     */
    @Override
    public ParkingMessageBean.ContentBean.BodyBean[] newArray(int size) {
        return new ParkingMessageBean.ContentBean.BodyBean[size];
    }
}
