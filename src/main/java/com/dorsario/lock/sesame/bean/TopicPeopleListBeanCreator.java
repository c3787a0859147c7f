/*
 * Rebuilds TopicPeopleListBean objects from a Parcel for its CREATOR field, and creates typed
 * arrays of the requested size.
 */
package com.dorsario.lock.sesame.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class TopicPeopleListBeanCreator implements Parcelable.Creator<TopicPeopleListBean> {
    @Override
    public TopicPeopleListBean createFromParcel(Parcel source) {
        return new TopicPeopleListBean(source);
    }

    @Override
    public TopicPeopleListBean[] newArray(int size) {
        return new TopicPeopleListBean[size];
    }
}
