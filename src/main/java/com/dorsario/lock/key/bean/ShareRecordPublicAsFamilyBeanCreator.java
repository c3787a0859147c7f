package com.dorsario.lock.key.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creator for ShareRecordPublicAsFamilyBean; createFromParcel delegates to that bean's Parcel
 * constructor, which reads fields in write order.
 */
final class ShareRecordPublicAsFamilyBeanCreator implements Parcelable.Creator<ShareRecordPublicAsFamilyBean> {

    @Override
    public ShareRecordPublicAsFamilyBean createFromParcel(Parcel source) {
        return new ShareRecordPublicAsFamilyBean(source);
    }

    @Override
    public ShareRecordPublicAsFamilyBean[] newArray(int size) {
        return new ShareRecordPublicAsFamilyBean[size];
    }
}
