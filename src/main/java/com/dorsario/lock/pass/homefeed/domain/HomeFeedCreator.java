/*
 * Rebuilds HomeFeed objects from a Parcel for HomeFeed.CREATOR and allocates typed arrays of the
 * requested size.
 */
package com.dorsario.lock.pass.homefeed.domain;

import android.os.Parcel;
import android.os.Parcelable;

final class HomeFeedCreator implements Parcelable.Creator<HomeFeed> {

    @Override
    public HomeFeed createFromParcel(Parcel in) {
        return new HomeFeed(in);
    }

    @Override
    public HomeFeed[] newArray(int size) {
        return new HomeFeed[size];
    }
}
