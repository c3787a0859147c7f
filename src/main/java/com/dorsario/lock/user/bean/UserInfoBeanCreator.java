/*
 * Parcelable factory that rebuilds a UserInfoBean through its protected Parcel constructor and
 * allocates typed arrays for the framework.
 */
package com.dorsario.lock.user.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class UserInfoBeanCreator implements Parcelable.Creator<UserInfoBean> {
    @Override
    public UserInfoBean createFromParcel(Parcel source) {
        return new UserInfoBean(source);
    }

    @Override
    public UserInfoBean[] newArray(int size) {
        return new UserInfoBean[size];
    }
}
