/*
 * Builds RemindBean objects from a Parcel and makes typed arrays of them for RemindBean.CREATOR.
 */
package com.dorsario.lock.community.attcard.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class RemindBeanCreator implements Parcelable.Creator<RemindBean> {
    @Override
    public RemindBean createFromParcel(Parcel in) {
        return new RemindBean(in);
    }

    @Override
    public RemindBean[] newArray(int size) {
        return new RemindBean[size];
    }
}
