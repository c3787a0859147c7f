/*
 * Rebuilds MeetingTypeBean objects from a Parcel by passing it to the bean's Parcel constructor,
 * and allocates MeetingTypeBean arrays of a requested size.
 */
package com.dorsario.lock.service.been;

import android.os.Parcel;
import android.os.Parcelable;

final class MeetingTypeBeanCreator implements Parcelable.Creator<MeetingTypeBean> {
    @Override
    public MeetingTypeBean createFromParcel(Parcel source) {
        return new MeetingTypeBean(source);
    }

    @Override
    public MeetingTypeBean[] newArray(int size) {
        return new MeetingTypeBean[size];
    }
}
