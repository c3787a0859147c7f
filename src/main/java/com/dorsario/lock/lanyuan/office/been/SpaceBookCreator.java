/*
 * Recreates a SpaceBookBean from a Parcel by calling its Parcel constructor, and allocates
 * SpaceBookBean arrays. SpaceBookBean.CREATOR holds the instance.
 */
package com.dorsario.lock.lanyuan.office.been;

import android.os.Parcel;
import android.os.Parcelable;

final class SpaceBookCreator implements Parcelable.Creator<SpaceBookBean> {

    @Override
    public SpaceBookBean createFromParcel(Parcel source) {
        return new SpaceBookBean(source);
    }

    @Override
    public SpaceBookBean[] newArray(int size) {
        return new SpaceBookBean[size];
    }

}
