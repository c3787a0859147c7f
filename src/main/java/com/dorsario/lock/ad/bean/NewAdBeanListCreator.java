/*
 * Parcelable creator for the NewAdResult wrapper itself, not its list items; it calls the
 * protected Parcel constructor.
 */
package com.dorsario.lock.ad.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class NewAdBeanListCreator implements Parcelable.Creator<NewAdResult> {
    @Override
    public NewAdResult createFromParcel(Parcel source) {
        return new NewAdResult(source);
    }

    @Override
    public NewAdResult[] newArray(int size) {
        return new NewAdResult[size];
    }
}
