/*
 * Restores InboxMsgBean from a Parcel through its Parcel constructor, and newArray creates
 * null-filled InboxMsgBean arrays of the requested size.
 */
package com.dorsario.lock.message.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class InboxMsgBeanCreator implements Parcelable.Creator<InboxMsgBean> {
    @Override
    public InboxMsgBean createFromParcel(Parcel source) {
        return new InboxMsgBean(source);
    }

    @Override
    public InboxMsgBean[] newArray(int size) {
        return new InboxMsgBean[size];
    }
}
