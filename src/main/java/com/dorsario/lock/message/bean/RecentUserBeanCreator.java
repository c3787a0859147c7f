/*
 * Restores RecentUserBean from a Parcel by calling its Parcel constructor, and newArray allocates
 * null-filled RecentUserBean arrays of the requested length.
 */
package com.dorsario.lock.message.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class RecentUserBeanCreator implements Parcelable.Creator<RecentUserBean> {
    @Override
    public RecentUserBean createFromParcel(Parcel source) {
        return new RecentUserBean(source);
    }

    @Override
    public RecentUserBean[] newArray(int size) {
        return new RecentUserBean[size];
    }
}
