/*
 * Recreates KeyInvitedEmployFamilyBean objects from Parcel data through that bean's Parcel
 * constructor, and allocates arrays of the same type for the requested length.
 */
package com.dorsario.lock.key.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class KeyInvitedEmployFamilyBeanCreator implements Parcelable.Creator<KeyInvitedEmployFamilyBean> {

    @Override
    public KeyInvitedEmployFamilyBean createFromParcel(Parcel source) {
        return new KeyInvitedEmployFamilyBean(source);
    }

    @Override
    public KeyInvitedEmployFamilyBean[] newArray(int size) {
        return new KeyInvitedEmployFamilyBean[size];
    }
}
