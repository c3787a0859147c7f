/*
 * Rebuilds NoticeBean from a Parcel through its Parcel constructor, and newArray allocates
 * null-filled NoticeBean arrays of the requested size.
 */
package com.dorsario.lock.message.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class NoticeBeanCreator implements Parcelable.Creator<NoticeBean> {
    @Override
    public NoticeBean createFromParcel(Parcel source) {
        return new NoticeBean(source);
    }

    @Override
    public NoticeBean[] newArray(int size) {
        return new NoticeBean[size];
    }
}
