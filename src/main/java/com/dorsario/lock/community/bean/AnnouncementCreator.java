/*
 * Rebuilds an Announcement from a Parcel by passing it to its Parcel constructor, and allocates
 * Announcement arrays of the requested size.
 */
package com.dorsario.lock.community.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class AnnouncementCreator implements Parcelable.Creator<Announcement> {
    @Override
    public Announcement createFromParcel(Parcel source) {
        return new Announcement(source);
    }

    @Override
    public Announcement[] newArray(int size) {
        return new Announcement[size];
    }
}
