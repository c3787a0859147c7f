// Stand-in for the red-packet SDK's bean PageInfo (com.easemob.redpacketsdk.bean), which no
// registry serves: the fields the module reads and writes. Parcels its public fields.
package com.easemob.redpacketsdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PageInfo implements Parcelable {
    public int offset, length, total;

    public PageInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        BeanParcels.write(this, dest);
    }

    public static final Creator<PageInfo> CREATOR = BeanParcels.creator(PageInfo.class);
}
