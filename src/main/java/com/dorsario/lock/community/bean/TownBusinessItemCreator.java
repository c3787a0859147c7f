/*
 * Rebuilds TownBusinessInfo.Item from a Parcel through its protected Parcel constructor, reachable
 * from this package, and makes Item arrays; Item.CREATOR holds an instance.
 */
package com.dorsario.lock.community.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class TownBusinessItemCreator implements Parcelable.Creator<TownBusinessInfo.Item> {
    @Override
    public TownBusinessInfo.Item createFromParcel(Parcel source) {
        return new TownBusinessInfo.Item(source);
    }

    @Override
    public TownBusinessInfo.Item[] newArray(int size) {
        return new TownBusinessInfo.Item[size];
    }
}
