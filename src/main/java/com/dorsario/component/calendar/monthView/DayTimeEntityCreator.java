/*
 * Parcelable creator that rebuilds a DayTimeEntity through its Parcel constructor and allocates
 * typed arrays of the requested size when unmarshalling.
 */
package com.dorsario.component.calendar.monthView;

import android.os.Parcel;
import android.os.Parcelable;

 final class DayTimeEntityCreator implements Parcelable.Creator<DayTimeEntity> {

    @Override
    public DayTimeEntity createFromParcel(Parcel parcel) {
        return new DayTimeEntity(parcel);
    }

    @Override
    public DayTimeEntity[] newArray(int size) {
        return new DayTimeEntity[size];
    }
}
