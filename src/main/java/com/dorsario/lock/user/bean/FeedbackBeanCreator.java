/*
 * Parcelable factory that rebuilds a FeedbackBean through its protected Parcel constructor and
 * allocates typed arrays for the framework.
 */
package com.dorsario.lock.user.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class FeedbackBeanCreator implements Parcelable.Creator<FeedbackBean> {
    @Override
    public FeedbackBean createFromParcel(Parcel source) {
        return new FeedbackBean(source);
    }

    @Override
    public FeedbackBean[] newArray(int size) {
        return new FeedbackBean[size];
    }
}
