// Stand-in for the red-packet SDK's bean WithdrawInfo (com.easemob.redpacketsdk.bean), which no
// registry serves: the fields the module reads and writes. Parcels its public fields.
package com.easemob.redpacketsdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class WithdrawInfo implements Parcelable {
    public boolean isPayPwd, isCompleteCard;
    public int isBindCard, certificationStatus;
    public String balance, withdraw;
    public String bankCardId, bankName, branchCode, cardNo, province, city, branchName, bankNo, CertificationMessage;

    public WithdrawInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        BeanParcels.write(this, dest);
    }

    public static final Creator<WithdrawInfo> CREATOR = BeanParcels.creator(WithdrawInfo.class);
}
