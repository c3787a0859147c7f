/*
 * Builds UsualBean objects from a Parcel and makes typed arrays of them for UsualBean.CREATOR.
 */
package com.dorsario.lock.community.attcard.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class UsualBeanCreator implements Parcelable.Creator<UsualBean> {
    @Override
    public UsualBean createFromParcel(Parcel in) {
        return new UsualBean(in);
    }

    @Override
    public UsualBean[] newArray(int size) {
        return new UsualBean[size];
    }
}
