/*
 * Creates PeopleBean instances from a parcel through PeopleBean's Parcel constructor, and
 * null-filled PeopleBean arrays.
 */
package com.dorsario.lock.service.been;

import android.os.Parcel;
import android.os.Parcelable;

final class PeopleBeanCreator implements Parcelable.Creator<PeopleBean> {
    @Override
    public PeopleBean createFromParcel(Parcel source) {
        return new PeopleBean(source);
    }

    @Override
    public PeopleBean[] newArray(int size) {
        return new PeopleBean[size];
    }
}
