/*
 * Recreates UserLabelBean objects from a Parcel for the bean's CREATOR field and allocates arrays
 * of the requested size.
 */
package com.dorsario.lock.user.integral.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class UserLabelBeanCreator implements Parcelable.Creator<UserLabelBean> {
    @Override
    public UserLabelBean createFromParcel(Parcel in) {
        return new UserLabelBean(in);
    }

    @Override
    public UserLabelBean[] newArray(int size) {
        return new UserLabelBean[size];
    }
}
