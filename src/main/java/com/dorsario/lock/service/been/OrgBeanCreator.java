/*
 * Rebuilds OrgBean objects, with their nested staff and sub-department lists, from a Parcel
 * through OrgBean's Parcel constructor, and allocates OrgBean arrays.
 */
package com.dorsario.lock.service.been;

import android.os.Parcel;
import android.os.Parcelable;

final class OrgBeanCreator implements Parcelable.Creator<OrgBean> {
    @Override
    public OrgBean createFromParcel(Parcel source) {
        return new OrgBean(source);
    }

    @Override
    public OrgBean[] newArray(int size) {
        return new OrgBean[size];
    }
}
