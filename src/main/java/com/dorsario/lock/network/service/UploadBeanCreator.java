/*
 * Rebuilds UploadBean objects from a Parcel through UploadBean's Parcel constructor and allocates
 * arrays of them, as Parcelable unmarshalling requires.
 */
package com.dorsario.lock.network.service;

import android.os.Parcel;
import android.os.Parcelable;

final class UploadBeanCreator implements Parcelable.Creator<UploadBean> {
    @Override
    public UploadBean createFromParcel(Parcel parcel) {
        return new UploadBean(parcel);
    }

    @Override
    public UploadBean[] newArray(int size) {
        return new UploadBean[size];
    }
}
