/*
 * Supplies HomeFeedResponse.CREATOR, rebuilding a response through its protected Parcel
 * constructor and allocating arrays of the requested size.
 */
package com.dorsario.lock.pass.homefeed.domain;

import android.os.Parcel;
import android.os.Parcelable;

final class HomeFeedResponseCreator implements Parcelable.Creator<HomeFeedResponse> {

    @Override
    public HomeFeedResponse createFromParcel(Parcel in) {
        return new HomeFeedResponse(in);
    }

    @Override
    public HomeFeedResponse[] newArray(int size) {
        return new HomeFeedResponse[size];
    }
}
