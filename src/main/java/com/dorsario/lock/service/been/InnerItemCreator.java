/*
 * Creator for ServiceBean.InnerItem: createFromParcel uses the InnerItem Parcel constructor, which
 * reads the fields in writeToParcel's order.
 */
package com.dorsario.lock.service.been;

import android.os.Parcel;
import android.os.Parcelable;

final class InnerItemCreator implements Parcelable.Creator<ServiceBean.InnerItem> {
    @Override
    public ServiceBean.InnerItem createFromParcel(Parcel source) {
        return new ServiceBean.InnerItem(source);
    }

    @Override
    public ServiceBean.InnerItem[] newArray(int size) {
        return new ServiceBean.InnerItem[size];
    }
}
