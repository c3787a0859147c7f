/*
 * Rebuilds TopicFootprintBean objects from a Parcel for its CREATOR field, and creates typed
 * arrays of the requested size.
 */
package com.dorsario.lock.sesame.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class TopicFootprintBeanCreator implements Parcelable.Creator<TopicFootprintBean> {
    @Override
    public TopicFootprintBean createFromParcel(Parcel source) {
        return new TopicFootprintBean(source);
    }

    @Override
    public TopicFootprintBean[] newArray(int size) {
        return new TopicFootprintBean[size];
    }
}
