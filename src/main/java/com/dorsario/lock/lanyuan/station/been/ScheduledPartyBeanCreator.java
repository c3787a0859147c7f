/*
 * Rebuilds a ScheduledPartyBean from a Parcel through its protected constructor, so the transient
 * flags start false, and makes typed arrays of the requested size.
 */
package com.dorsario.lock.lanyuan.station.been;

import android.os.Parcel;
import android.os.Parcelable;

final class ScheduledPartyBeanCreator implements android.os.Parcelable.Creator<ScheduledPartyBean> {

    @Override
    public ScheduledPartyBean createFromParcel(Parcel source) {
        return new ScheduledPartyBean(source);
    }

    @Override
    public ScheduledPartyBean[] newArray(int size) {
        return new ScheduledPartyBean[size];
    }
}
