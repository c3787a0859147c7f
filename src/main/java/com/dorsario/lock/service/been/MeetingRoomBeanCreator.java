/*
 * Rebuilds MeetingRoomBean objects by passing the Parcel to MeetingRoomBean's Parcel constructor,
 * and allocates typed arrays of the requested size.
 */
package com.dorsario.lock.service.been;

import android.os.Parcel;
import android.os.Parcelable;

final class MeetingRoomBeanCreator implements Parcelable.Creator<MeetingRoomBean> {
    @Override
    public MeetingRoomBean createFromParcel(Parcel source) {
        return new MeetingRoomBean(source);
    }

    @Override
    public MeetingRoomBean[] newArray(int size) {
        return new MeetingRoomBean[size];
    }
}
