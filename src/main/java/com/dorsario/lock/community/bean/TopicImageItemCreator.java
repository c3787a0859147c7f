/*
 * Rebuilds a TopicImage.ImageItem from a Parcel by passing it to that nested class's Parcel
 * constructor, and allocates ImageItem arrays of the requested size.
 */
package com.dorsario.lock.community.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class TopicImageItemCreator implements Parcelable.Creator<TopicImage.ImageItem> {
    @Override
    public TopicImage.ImageItem createFromParcel(Parcel source) {
        return new TopicImage.ImageItem(source);
    }

    @Override
    public TopicImage.ImageItem[] newArray(int size) {
        return new TopicImage.ImageItem[size];
    }
}
