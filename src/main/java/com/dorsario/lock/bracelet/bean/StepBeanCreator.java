/*
 * Used as StepBean.CREATOR, which createTypedArrayList calls for each entry when a
 * BraceletDataBean is unparceled. It reads Time and then Step back.
 */
package com.dorsario.lock.bracelet.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class StepBeanCreator implements Parcelable.Creator<BraceletDataBean.StepBean> {
    @Override
    public BraceletDataBean.StepBean createFromParcel(Parcel source) {
        return new BraceletDataBean.StepBean(source);
    }

    @Override
    public BraceletDataBean.StepBean[] newArray(int size) {
        return new BraceletDataBean.StepBean[size];
    }
}
