/*
 * Parcelable.Creator that rebuilds a TerminusLocation through its protected Parcel constructor,
 * which it can reach because both classes share a package.
 */
package com.dorsario.baselib.location;

import android.os.Parcel;
import android.os.Parcelable;

final class TerminusLocationCreator implements Parcelable.Creator<TerminusLocation> {
    @Override
    public TerminusLocation createFromParcel(Parcel source) {
        return new TerminusLocation(source);
    }

    @Override
    public TerminusLocation[] newArray(int size) {
        return new TerminusLocation[size];
    }
}
