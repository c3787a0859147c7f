/*
 * Rebuilds MeetingBean objects by passing the Parcel to MeetingBean's Parcel constructor, and
 * allocates typed arrays of the requested size.
 */
package com.dorsario.lock.service.been;

import android.os.Parcel;
import android.os.Parcelable;

final class MeetingBeanCreator implements Parcelable.Creator<MeetingBean> {
    @Override
    public MeetingBean createFromParcel(Parcel source) {
        return new MeetingBean(source);
    }

    @Override
    public MeetingBean[] newArray(int size) {
        return new MeetingBean[size];
    }
}
