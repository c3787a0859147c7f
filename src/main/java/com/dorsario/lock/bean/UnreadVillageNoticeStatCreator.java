/*
 * Restores an UnreadVillageNoticeStat from a Parcel by calling its Parcel constructor, and it
 * allocates null-filled UnreadVillageNoticeStat arrays of the size the framework requests.
 */
package com.dorsario.lock.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class UnreadVillageNoticeStatCreator implements Parcelable.Creator<UnreadVillageNoticeStat> {
    @Override
    public UnreadVillageNoticeStat createFromParcel(Parcel source) {
        return new UnreadVillageNoticeStat(source);
    }

    @Override
    public UnreadVillageNoticeStat[] newArray(int size) {
        return new UnreadVillageNoticeStat[size];
    }
}
