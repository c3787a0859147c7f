/*
 * Serves as GuideUserinfoBean's Parcelable creator: it restores a bean from a Parcel with the
 * bean's constructor and makes sized arrays of it.
 */
package com.dorsario.lock.user.userinfo.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 生成用户信息bean
 */

final class GuideUserinfoCreator implements Parcelable.Creator<GuideUserinfoBean> {
    @Override
    public GuideUserinfoBean createFromParcel(Parcel source) {
        // Reading starts wherever the Parcel's position currently is.
        return new GuideUserinfoBean(source);
    }

    @Override
    public GuideUserinfoBean[] newArray(int size) {
        return new GuideUserinfoBean[size];
    }
}
