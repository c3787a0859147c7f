/*
 * Backs LogBean.CREATOR: it restores id, Timestamp and Num in the order writeToParcel wrote them,
 * and it allocates LogBean arrays on request.
 */
package com.dorsario.lock.bracelet.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class LogBeanCreator implements Parcelable.Creator<BraceletLogInfo.LogBean> {
    @Override
    public BraceletLogInfo.LogBean createFromParcel(Parcel source) {
        return new BraceletLogInfo.LogBean(source);
    }

    @Override
    public BraceletLogInfo.LogBean[] newArray(int size) {
        return new BraceletLogInfo.LogBean[size];
    }
}
