// Stand-in for the red-packet SDK's bean PayTypeInfo (com.easemob.redpacketsdk.bean), which no
// registry serves: the fields the module reads and writes. Parcels its public fields.
package com.easemob.redpacketsdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PayTypeInfo implements Parcelable {
    public int payType;
    public String singleDayLimit, singleLimit, bankName, cardSuffix, phoneNo, bankCardId, changeBalance;
    public boolean jdAvailable, aliPayAvailable, wxPayAvailable, changeAvailable;

    public PayTypeInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        BeanParcels.write(this, dest);
    }

    public static final Creator<PayTypeInfo> CREATOR = BeanParcels.creator(PayTypeInfo.class);
}
