/*
 * Builds RecordBean objects from a Parcel and makes typed arrays of them for RecordBean.CREATOR.
 */
package com.dorsario.lock.community.attcard.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class RecordBeanCreator implements Parcelable.Creator<RecordBean> {
    @Override
    public RecordBean createFromParcel(Parcel in) {
        return new RecordBean(in);
    }

    @Override
    public RecordBean[] newArray(int size) {
        return new RecordBean[size];
    }
}
