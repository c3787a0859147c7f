/*
 * Builds IntegralTaskBean objects from a Parcel for the bean's CREATOR field and allocates typed
 * arrays with null entries.
 */
package com.dorsario.lock.user.integral.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class IntegralTaskBeanCreator implements Parcelable.Creator<IntegralTaskBean> {
    @Override
    public IntegralTaskBean createFromParcel(Parcel in) {
        return new IntegralTaskBean(in);
    }

    @Override
    public IntegralTaskBean[] newArray(int size) {
        return new IntegralTaskBean[size];
    }
}
