/*
 * Rebuilds BlackListBean objects from a Parcel through the protected constructor, which it can
 * reach because both classes share a package.
 */
package com.dorsario.lock.user.house.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class BlackListBeanCreator implements Parcelable.Creator<BlackListBean> {

    @Override
    public BlackListBean createFromParcel(Parcel in) {
        return new BlackListBean(in);
    }

    @Override
    public BlackListBean[] newArray(int size) {
        return new BlackListBean[size];
    }
}
