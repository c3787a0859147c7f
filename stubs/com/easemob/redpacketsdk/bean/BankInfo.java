// Stand-in for the red-packet SDK's bean BankInfo (com.easemob.redpacketsdk.bean), which no
// registry serves: the fields the module reads and writes. Parcels its public fields.
package com.easemob.redpacketsdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class BankInfo implements Parcelable {
    public String realName, IDNo, phoneNo, cardSuffix, bankName, cardNo, branchName, billRef, bankCardId, smsCode, province, provinceNo, city, cityNo, quotaSingleDay, quotaSingleItem, color, branchCode, payPassword;
    public int itemType, cardNoLength;

    public BankInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        BeanParcels.write(this, dest);
    }

    public static final Creator<BankInfo> CREATOR = BeanParcels.creator(BankInfo.class);
}
