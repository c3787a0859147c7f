/*
 * Recreates a StockDayBean from a Parcel through its Parcel constructor and allocates StockDayBean
 * arrays for StockDayBean.CREATOR.
 */
package com.dorsario.lock.lanyuan.office.been;

import android.os.Parcel;
import android.os.Parcelable;

final class StockDayCreator implements Parcelable.Creator<StockDayBean> {
    @Override
    public StockDayBean createFromParcel(Parcel source) {
        return new StockDayBean(source);
    }

    @Override
    public StockDayBean[] newArray(int size) {
        return new StockDayBean[size];
    }
}
