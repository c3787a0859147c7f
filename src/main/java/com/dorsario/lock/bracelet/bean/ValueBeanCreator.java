/*
 * Backs ValueBean.CREATOR: it restores time and then value from a Parcel through the protected
 * constructor, and it allocates ValueBean arrays of the requested size.
 */
package com.dorsario.lock.bracelet.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class ValueBeanCreator implements Parcelable.Creator<BraceletMegerDataBean.ValueBean> {
    @Override
    public BraceletMegerDataBean.ValueBean createFromParcel(Parcel source) {
        return new BraceletMegerDataBean.ValueBean(source);
    }

    @Override
    public BraceletMegerDataBean.ValueBean[] newArray(int size) {
        return new BraceletMegerDataBean.ValueBean[size];
    }
}
