// Stand-in for the red-packet SDK's bean RPUserBean (com.easemob.redpacketsdk.bean), which no
// registry serves: the fields the module reads and writes. Parcels its public fields.
package com.easemob.redpacketsdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class RPUserBean implements Parcelable {
    public String sortLetters, userNickname, userAvatar, userId;

    public RPUserBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        BeanParcels.write(this, dest);
    }

    public static final Creator<RPUserBean> CREATOR = BeanParcels.creator(RPUserBean.class);
}
