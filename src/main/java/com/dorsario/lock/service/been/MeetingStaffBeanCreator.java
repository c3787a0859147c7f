/*
 * Rebuilds nested MeetingBean.StaffBean objects by passing the Parcel to their Parcel constructor,
 * and allocates typed arrays of the requested size.
 */
package com.dorsario.lock.service.been;

import android.os.Parcel;
import android.os.Parcelable;

final class MeetingStaffBeanCreator implements Parcelable.Creator<MeetingBean.StaffBean> {
    @Override
    public MeetingBean.StaffBean createFromParcel(Parcel source) {
        return new MeetingBean.StaffBean(source);
    }

    @Override
    public MeetingBean.StaffBean[] newArray(int size) {
        return new MeetingBean.StaffBean[size];
    }
}
