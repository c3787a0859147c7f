/*
 * Serves as WraperKey's CREATOR, rebuilding instances from a Parcel through the protected
 * constructor and allocating typed arrays.
 */
package com.dorsario.lock.pass.domain;

import android.os.Parcel;
import android.os.Parcelable;

final class WraperKeyCreator implements Parcelable.Creator<WraperKey> {
    @Override
    public WraperKey createFromParcel(Parcel source) {
        return new WraperKey(source);
    }

    @Override
    public WraperKey[] newArray(int size) {
        return new WraperKey[size];
    }
}
