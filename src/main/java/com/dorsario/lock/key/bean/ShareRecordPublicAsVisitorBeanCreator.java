package com.dorsario.lock.key.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creator for ShareRecordPublicAsVisitorBean; createFromParcel delegates to that bean's Parcel
 * constructor, which reads fields in write order.
 */
final class ShareRecordPublicAsVisitorBeanCreator implements Parcelable.Creator<ShareRecordPublicAsVisitorBean> {

    @Override
    public ShareRecordPublicAsVisitorBean createFromParcel(Parcel source) {
        return new ShareRecordPublicAsVisitorBean(source);
    }

    @Override
    public ShareRecordPublicAsVisitorBean[] newArray(int size) {
        return new ShareRecordPublicAsVisitorBean[size];
    }
}
