/*
 * Rebuilds a LanYuanCity from a Parcel through its protected constructor, reachable here because
 * both share a package, and makes typed arrays on request.
 */
package com.dorsario.lock.lanyuan.station.been;

import android.os.Parcel;
import android.os.Parcelable;

final class LanYuanCityCreator implements android.os.Parcelable.Creator<LanYuanCity> {

    @Override
    public LanYuanCity createFromParcel(Parcel source) {
        return new LanYuanCity(source);
    }

    @Override
    public LanYuanCity[] newArray(int size) {
        return new LanYuanCity[size];
    }
}
