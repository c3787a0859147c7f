/*
 * Recreates SpaceBookBean.ServerPhone objects from a Parcel through their Parcel constructor.
 * ServerPhone.CREATOR holds it, and SpaceBookBean uses it to read its phone list.
 */
package com.dorsario.lock.lanyuan.office.been;

import android.os.Parcel;
import android.os.Parcelable;

final class ServerPhoneCreator implements Parcelable.Creator<SpaceBookBean.ServerPhone> {

    @Override
    public SpaceBookBean.ServerPhone createFromParcel(Parcel source) {
        return new SpaceBookBean.ServerPhone(source);
    }

    @Override
    public SpaceBookBean.ServerPhone[] newArray(int size) {
        return new SpaceBookBean.ServerPhone[size];
    }

}
