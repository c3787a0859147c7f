/*
 * Rebuilds LockAuth objects from a Parcel and makes typed arrays for them; LockAuth.CREATOR holds
 * one instance.
 */
package com.dorsario.lock.login.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class LockAuthCreator implements Parcelable.Creator<LockAuth> {
    @Override
    public LockAuth createFromParcel(Parcel source) {
        return new LockAuth(source);
    }

    @Override
    public LockAuth[] newArray(int size) {
        return new LockAuth[size];
    }
}
