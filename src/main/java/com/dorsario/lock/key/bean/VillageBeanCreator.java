/*
 * Recreates VillageBean objects from a Parcel through the bean's protected Parcel constructor and
 * creates VillageBean arrays of the given size.
 */
package com.dorsario.lock.key.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class VillageBeanCreator implements Parcelable.Creator<VillageBean> {

    @Override
    public VillageBean createFromParcel(Parcel source) {
        return new VillageBean(source);
    }

    @Override
    public VillageBean[] newArray(int size) {
        return new VillageBean[size];
    }
}
