/*
 * Parcelable creator for GetSmTokenBean: it rebuilds one instance by handing the Parcel to its
 * constructor, and it allocates null-filled arrays of the requested size.
 */
package com.dorsario.lock.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class GetSmTokenBeanCreator implements Parcelable.Creator<GetSmTokenBean> {
    @Override
    public GetSmTokenBean createFromParcel(Parcel source) {
        return new GetSmTokenBean(source);
    }

    @Override
    public GetSmTokenBean[] newArray(int size) {
        return new GetSmTokenBean[size];
    }
}
