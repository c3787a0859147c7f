/*
 * Rebuilds TopicBean objects from a Parcel for its CREATOR field, and creates empty typed arrays
 * on request.
 */
package com.dorsario.lock.sesame.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class TopicBeanCreator implements Parcelable.Creator<TopicBean> {
    @Override
    public TopicBean createFromParcel(Parcel source) {
        return new TopicBean(source);
    }

    @Override
    public TopicBean[] newArray(int size) {
        return new TopicBean[size];
    }
}
