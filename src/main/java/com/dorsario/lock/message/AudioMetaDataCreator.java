/*
 * Lets Android's Parcelable machinery recreate AudioMetaData objects that were written to a
 * Parcel. newArray only allocates an array of the requested size, filled with nulls, for the
 * platform to fill.
 */
package com.dorsario.lock.message;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a MessageBuilder.AudioMetaData from a Parcel through its Parcel constructor.
 */
final class AudioMetaDataCreator implements Parcelable.Creator<MessageBuilder.AudioMetaData> {
    @Override
    public MessageBuilder.AudioMetaData createFromParcel(Parcel source) {
        return new MessageBuilder.AudioMetaData(source);
    }

    @Override
    public MessageBuilder.AudioMetaData[] newArray(int size) {
        return new MessageBuilder.AudioMetaData[size];
    }
}
