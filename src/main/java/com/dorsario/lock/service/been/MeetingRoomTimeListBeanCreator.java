/*
 * Rebuilds nested MeetingRoomBean.MeetingTimeListBean objects by passing the Parcel to their
 * Parcel constructor, and allocates typed arrays of the requested size for Android.
 */
package com.dorsario.lock.service.been;

import android.os.Parcel;
import android.os.Parcelable;

final class MeetingRoomTimeListBeanCreator implements Parcelable.Creator<MeetingRoomBean.MeetingTimeListBean> {
    @Override
    public MeetingRoomBean.MeetingTimeListBean createFromParcel(Parcel source) {
        return new MeetingRoomBean.MeetingTimeListBean(source);
    }

    @Override
    public MeetingRoomBean.MeetingTimeListBean[] newArray(int size) {
        return new MeetingRoomBean.MeetingTimeListBean[size];
    }
}
