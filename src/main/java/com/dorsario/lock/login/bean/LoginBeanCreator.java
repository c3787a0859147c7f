/*
 * Parcelable creator for LoginBean: each object is rebuilt by LoginBean's Parcel constructor, and
 * each new array is left full of nulls.
 */
package com.dorsario.lock.login.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class LoginBeanCreator implements Parcelable.Creator<LoginBean> {
    @Override
    public LoginBean createFromParcel(Parcel in) {
        return new LoginBean(in);
    }

    @Override
    public LoginBean[] newArray(int size) {
        return new LoginBean[size];
    }
}
