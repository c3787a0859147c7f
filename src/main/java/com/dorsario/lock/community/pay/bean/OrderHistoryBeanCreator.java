/*
 * Rebuilds OrderHistoryBean objects from a Parcel through the bean's Parcel constructor and
 * allocates typed arrays for unmarshalling.
 */
package com.dorsario.lock.community.pay.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class OrderHistoryBeanCreator implements Parcelable.Creator<OrderHistoryBean> {
    public OrderHistoryBean createFromParcel(Parcel source) {
        return new OrderHistoryBean(source);
    }

    public OrderHistoryBean[] newArray(int size) {
        return new OrderHistoryBean[size];
    }
}
