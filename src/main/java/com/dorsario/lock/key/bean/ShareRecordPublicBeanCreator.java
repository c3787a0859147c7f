/*
 * Rebuilds ShareRecordPublicBean from a Parcel through its protected Parcel constructor and
 * allocates arrays of that bean.
 */
package com.dorsario.lock.key.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class ShareRecordPublicBeanCreator implements Parcelable.Creator<ShareRecordPublicBean> {

    @Override
    public ShareRecordPublicBean createFromParcel(Parcel source) {
        return new ShareRecordPublicBean(source);
    }

    @Override
    public ShareRecordPublicBean[] newArray(int size) {
        return new ShareRecordPublicBean[size];
    }
}
