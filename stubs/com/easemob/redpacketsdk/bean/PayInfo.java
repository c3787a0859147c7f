// Stand-in for the red-packet SDK's bean PayInfo (com.easemob.redpacketsdk.bean), which no
// registry serves: the fields the module reads and writes. Parcels its public fields.
package com.easemob.redpacketsdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PayInfo extends BankInfo {
    public int payType;
    public java.util.ArrayList<PayTypeInfo> bankInfoList;
    public java.util.ArrayList<String> payModeList;
    public String message, jdMessage, singleMessage, transferMessage, aliPayMessage, wxPayMessage, aliPayRemain, wxPayRemain, aliPayTotal, wxPayTotal;
    public boolean isShowNoPwdPrompt, isAliPayAvailable, isWxPayAvailable, isAliPaySupported, isWxPaySupported, isJdPaySupported, isBindCard, hasPwd, isChangeAvailable, isChangeSupported, isRecharge, isTransfer;
    public double balance, singleRemain, total, remain, jdTotal, jdRemain, singleTotal, transferTotal, transferRemain, maxJdAvailable;

    public PayInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        BeanParcels.write(this, dest);
    }

    public static final Creator<PayInfo> CREATOR = BeanParcels.creator(PayInfo.class);
}
