/*
 * Extends BaseLifePayBean with the details of one bill: amount, late fee, account key, customer
 * data, month, limit text and a typed list of ExtBean extras. Parcelling is layered: the base
 * class writes and reads its fields first, and this class appends its own after them in one fixed
 * order. productId has no SerializedName, so Gson maps it under its own field name.
 */
package com.dorsario.lock.community.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.dorsario.lock.community.pay.bean.ExtBean;

import java.util.List;

public class LifePayBillBean extends BaseLifePayBean implements Parcelable {

    @SerializedName("PayAmount")
    public double payAmount;//缴费金额
    @SerializedName("Penalty")
    public double penalty;//滞纳金
    @SerializedName("BillKey")
    public String billKey;
    @SerializedName("CustomerName")
    public String customerName;//名字
    @SerializedName("Address")
    public String address;//住址
    @SerializedName("SeqNum")
    public String seqNum;
    @SerializedName("AmountLimit")
    public String amountLimit;//额度说明
    @SerializedName("FormalName")
    public String formalName;//正式名字
    @SerializedName("BillMonth")
    public String billMonth;//账单月份
    @SerializedName("Ext")
    public List<ExtBean> ext;//扩展项目

    public String productId;
    public String invoiceNotice;//票据说明
    public String billKeyNotice;//客户号说明

    protected LifePayBillBean(Parcel in) {
        // The base fields must be read before any field of this class, mirroring the
        // super.writeToParcel call in writeToParcel.
        super(in);
        payAmount = in.readDouble();
        penalty = in.readDouble();
        billKey = in.readString();
        customerName = in.readString();
        address = in.readString();
        seqNum = in.readString();
        amountLimit = in.readString();
        formalName = in.readString();
        billMonth = in.readString();
        // Pairs with writeTypedList, which writes no per-item class names. Elements are built by
        // ExtBean.CREATOR, and a null list comes back as null.
        ext = in.createTypedArrayList(ExtBean.CREATOR);
        productId = in.readString();
        invoiceNotice = in.readString();
        billKeyNotice = in.readString();
    }

    public LifePayBillBean(){
        super();
    }

    public static final Creator<LifePayBillBean> CREATOR = new LifePayBillBeanCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest,flags);
        // Amounts are doubles, so 12.5 written here comes back as exactly 12.5. Keep readDouble at
        // the same position in the constructor.
        dest.writeDouble(payAmount);
        dest.writeDouble(penalty);
        dest.writeString(billKey);
        dest.writeString(customerName);
        dest.writeString(address);
        dest.writeString(seqNum);
        dest.writeString(amountLimit);
        dest.writeString(formalName);
        dest.writeString(billMonth);
        dest.writeTypedList(ext);
        dest.writeString(productId);
        dest.writeString(invoiceNotice);
        dest.writeString(billKeyNotice);
    }
}
