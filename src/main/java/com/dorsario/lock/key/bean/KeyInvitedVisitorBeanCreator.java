/*
 * Reads KeyInvitedVisitorBean back out of a Parcel by passing the Parcel to its constructor, and
 * creates KeyInvitedVisitorBean arrays of the size asked for.
 */
package com.dorsario.lock.key.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class KeyInvitedVisitorBeanCreator implements Parcelable.Creator<KeyInvitedVisitorBean> {

    @Override
    public KeyInvitedVisitorBean createFromParcel(Parcel source) {
        return new KeyInvitedVisitorBean(source);
    }

    @Override
    public KeyInvitedVisitorBean[] newArray(int size) {
        return new KeyInvitedVisitorBean[size];
    }
}
