/*
 * Rebuilds a TopicImage from a Parcel by passing it to its Parcel constructor, and allocates
 * TopicImage arrays of the requested size.
 */
package com.dorsario.lock.community.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class TopicImageCreator implements Parcelable.Creator<TopicImage> {
    @Override
    public TopicImage createFromParcel(Parcel source) {
        return new TopicImage(source);
    }

    @Override
    public TopicImage[] newArray(int size) {
        return new TopicImage[size];
    }
}
