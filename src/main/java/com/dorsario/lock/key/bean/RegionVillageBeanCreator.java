package com.dorsario.lock.key.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creator for RegionVillageBean; it delegates unparceling to that bean's Parcel constructor.
 */
final class RegionVillageBeanCreator implements Parcelable.Creator<RegionVillageBean> {

    @Override
    public RegionVillageBean createFromParcel(Parcel source) {
        return new RegionVillageBean(source);
    }

    @Override
    public RegionVillageBean[] newArray(int size) {
        return new RegionVillageBean[size];
    }
}
