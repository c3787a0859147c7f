/*
 * Parcelable factory for the nested UserInfoBean.BaseInfoBean; being in the same package lets it
 * call the protected Parcel constructor, and it also allocates typed arrays.
 */
package com.dorsario.lock.user.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class BaseInfoBeanCreator implements Parcelable.Creator<UserInfoBean.BaseInfoBean> {
    @Override
    public UserInfoBean.BaseInfoBean createFromParcel(Parcel source) {
        return new UserInfoBean.BaseInfoBean(source);
    }

    @Override
    public UserInfoBean.BaseInfoBean[] newArray(int size) {
        return new UserInfoBean.BaseInfoBean[size];
    }
}
