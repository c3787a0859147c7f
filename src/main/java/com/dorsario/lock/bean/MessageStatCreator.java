/*
 * Turns a Parcel back into a MessageStat through its Parcel constructor, and it supplies typed
 * MessageStat arrays when the framework asks for them.
 */
package com.dorsario.lock.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class MessageStatCreator implements Parcelable.Creator<MessageStat> {
    @Override
    public MessageStat createFromParcel(Parcel source) {
        return new MessageStat(source);
    }

    @Override
    public MessageStat[] newArray(int size) {
        return new MessageStat[size];
    }
}
