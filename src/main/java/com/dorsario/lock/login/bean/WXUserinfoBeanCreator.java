/*
 * Rebuilds WXUserinfoBean from a Parcel and allocates typed arrays; WXUserinfoBean.CREATOR holds
 * the one instance used for parcelling.
 */
package com.dorsario.lock.login.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class WXUserinfoBeanCreator implements Parcelable.Creator<WXUserinfoBean> {
    @Override
    public WXUserinfoBean createFromParcel(Parcel source) {
        return new WXUserinfoBean(source);
    }

    @Override
    public WXUserinfoBean[] newArray(int size) {
        return new WXUserinfoBean[size];
    }
}
