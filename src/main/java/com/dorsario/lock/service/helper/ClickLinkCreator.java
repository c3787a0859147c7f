/*
 * Rebuilds OnClickHelper.ClickLink objects from a Parcel through ClickLink's Parcel constructor,
 * and allocates typed arrays, as the CREATOR of ClickLink.
 */
package com.dorsario.lock.service.helper;

import android.os.Parcel;
import android.os.Parcelable;

final class ClickLinkCreator implements Parcelable.Creator<OnClickHelper.ClickLink> {
    @Override
    public OnClickHelper.ClickLink createFromParcel(Parcel source) {
        return new OnClickHelper.ClickLink(source);
    }

    @Override
    public OnClickHelper.ClickLink[] newArray(int size) {
        return new OnClickHelper.ClickLink[size];
    }
}
