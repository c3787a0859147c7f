/*
 * Creator for MessageStaff: createFromParcel hands the Parcel straight to the MessageStaff
 * constructor, and newArray returns a null-filled array of that size.
 */
package com.dorsario.lock.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class MessageStaffCreator implements Parcelable.Creator<MessageStaff> {
    @Override
    public MessageStaff createFromParcel(Parcel source) {
        return new MessageStaff(source);
    }

    @Override
    public MessageStaff[] newArray(int size) {
        return new MessageStaff[size];
    }
}
