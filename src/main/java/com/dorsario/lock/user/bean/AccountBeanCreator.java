/*
 * Parcelable factory that rebuilds an AccountBean through its protected Parcel constructor and
 * allocates typed arrays for the framework.
 */
package com.dorsario.lock.user.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class AccountBeanCreator implements Parcelable.Creator<AccountBean> {
    @Override
    public AccountBean createFromParcel(Parcel source) {
        return new AccountBean(source);
    }

    @Override
    public AccountBean[] newArray(int size) {
        return new AccountBean[size];
    }
}
