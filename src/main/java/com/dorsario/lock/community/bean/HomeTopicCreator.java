/*
 * Rebuilds a HomeTopic from a Parcel by passing it to its Parcel constructor, and allocates
 * HomeTopic arrays of the requested size.
 */
package com.dorsario.lock.community.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class HomeTopicCreator implements Parcelable.Creator<HomeTopic> {
    @Override
    public HomeTopic createFromParcel(Parcel source) {
        return new HomeTopic(source);
    }

    @Override
    public HomeTopic[] newArray(int size) {
        return new HomeTopic[size];
    }
}
