/*
 * Rebuilds FootmarkDetailsBean.ViewedUsersBean entries from a Parcel through their protected
 * constructor, which this package-level class can call. The bean's CREATOR field points to this
 * class, and readList depends on it.
 */
package com.dorsario.lock.user.house.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class ViewedUsersBeanCreator implements Parcelable.Creator<FootmarkDetailsBean.ViewedUsersBean> {
    @Override
    public FootmarkDetailsBean.ViewedUsersBean createFromParcel(Parcel source) {
        return new FootmarkDetailsBean.ViewedUsersBean(source);
    }

    @Override
    public FootmarkDetailsBean.ViewedUsersBean[] newArray(int size) {
        return new FootmarkDetailsBean.ViewedUsersBean[size];
    }
}
