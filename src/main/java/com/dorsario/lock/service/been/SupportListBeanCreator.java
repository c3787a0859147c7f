/*
 * Rebuilds MeetingRoomBean.SupportListBean objects from a Parcel through their protected
 * constructor, which this class can reach because it shares their package, and allocates typed
 * arrays for Android's parcel code.
 */
package com.dorsario.lock.service.been;

import android.os.Parcel;
import android.os.Parcelable;

final class SupportListBeanCreator implements Parcelable.Creator<MeetingRoomBean.SupportListBean> {
    @Override
    public MeetingRoomBean.SupportListBean createFromParcel(Parcel source) {
        return new MeetingRoomBean.SupportListBean(source);
    }

    @Override
    public MeetingRoomBean.SupportListBean[] newArray(int size) {
        return new MeetingRoomBean.SupportListBean[size];
    }
}
