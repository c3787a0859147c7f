package com.dorsario.lock.service.been;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The Parcel constructor it calls reads itemList through ServiceBean.CREATOR in turn.
 */
final class CustomServiceInfoCreator implements Parcelable.Creator<CustomServiceInfo> {
    @Override
    public CustomServiceInfo createFromParcel(Parcel source) {
        return new CustomServiceInfo(source);
    }

    @Override
    public CustomServiceInfo[] newArray(int size) {
        return new CustomServiceInfo[size];
    }
}
