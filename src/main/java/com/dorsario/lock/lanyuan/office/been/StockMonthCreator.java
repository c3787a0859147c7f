/*
 * Recreates a StockMonthBean from a Parcel through its Parcel constructor and allocates
 * StockMonthBean arrays. StockMonthBean.CREATOR holds the instance.
 */
package com.dorsario.lock.lanyuan.office.been;

import android.os.Parcel;
import android.os.Parcelable;

final class StockMonthCreator implements Parcelable.Creator<StockMonthBean> {

    @Override
    public StockMonthBean createFromParcel(Parcel source) {
        return new StockMonthBean(source);
    }

    @Override
    public StockMonthBean[] newArray(int size) {
        return new StockMonthBean[size];
    }

}
