/*
 * Unparcels a MessageObj by passing the Parcel to its constructor, and it allocates MessageObj
 * arrays of any requested size for the framework.
 */
package com.dorsario.lock.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class MessageObjCreator implements Parcelable.Creator<MessageObj> {
    @Override
    public MessageObj createFromParcel(Parcel source) {
        return new MessageObj(source);
    }

    @Override
    public MessageObj[] newArray(int size) {
        return new MessageObj[size];
    }
}
