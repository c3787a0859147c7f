/*
 * Rebuilds MeetingTimeBean objects from a Parcel by passing it to the bean's Parcel constructor,
 * and allocates MeetingTimeBean arrays of a requested size.
 */
package com.dorsario.lock.service.been;

import android.os.Parcel;
import android.os.Parcelable;

final class MeetingTimeBeanCreator implements Parcelable.Creator<MeetingTimeBean> {
    @Override
    public MeetingTimeBean createFromParcel(Parcel source) {
        return new MeetingTimeBean(source);
    }

    @Override
    public MeetingTimeBean[] newArray(int size) {
        return new MeetingTimeBean[size];
    }
}
