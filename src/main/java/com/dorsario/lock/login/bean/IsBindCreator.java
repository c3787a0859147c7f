/*
 * Rebuilds IsBind objects from a Parcel and makes typed arrays for them; IsBind.CREATOR holds one
 * instance.
 */
package com.dorsario.lock.login.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class IsBindCreator implements Parcelable.Creator<IsBind> {
    @Override
    public IsBind createFromParcel(Parcel in) {
        return new IsBind(in);
    }

    @Override
    public IsBind[] newArray(int size) {
        return new IsBind[size];
    }
}
