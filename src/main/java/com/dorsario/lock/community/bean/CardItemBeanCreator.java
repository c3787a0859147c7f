/*
 * Rebuilds a CardItemBean from a Parcel by passing it to the bean's Parcel constructor, and
 * allocates CardItemBean arrays of the requested size.
 */
package com.dorsario.lock.community.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class CardItemBeanCreator implements Parcelable.Creator<CardItemBean> {
    @Override
    public CardItemBean createFromParcel(Parcel source) {
        return new CardItemBean(source);
    }

    @Override
    public CardItemBean[] newArray(int size) {
        return new CardItemBean[size];
    }
}
