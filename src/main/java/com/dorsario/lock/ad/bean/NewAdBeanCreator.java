/*
 * Rebuilds a NewAdResult.NewAdBean from a Parcel via its protected Parcel constructor and
 * allocates arrays of it; the nested bean's CREATOR points here.
 */
package com.dorsario.lock.ad.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class NewAdBeanCreator implements Parcelable.Creator<NewAdResult.NewAdBean> {
    @Override
    public NewAdResult.NewAdBean createFromParcel(Parcel source) {
        return new NewAdResult.NewAdBean(source);
    }

    @Override
    public NewAdResult.NewAdBean[] newArray(int size) {
        return new NewAdResult.NewAdBean[size];
    }
}
