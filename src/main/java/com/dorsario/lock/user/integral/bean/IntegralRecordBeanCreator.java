/*
 * Rebuilds IntegralRecordBean objects from a Parcel through the bean's protected constructor for
 * its CREATOR field; newArray returns an array of the given size holding nulls.
 */
package com.dorsario.lock.user.integral.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class IntegralRecordBeanCreator implements Parcelable.Creator<IntegralRecordBean> {
    @Override
    public IntegralRecordBean createFromParcel(Parcel in) {
        return new IntegralRecordBean(in);
    }

    @Override
    public IntegralRecordBean[] newArray(int size) {
        return new IntegralRecordBean[size];
    }
}
