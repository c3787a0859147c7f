/*
 * Holds the shared data of a utility payment entry from JSON: type, company, city, whether
 * scanning is allowed, a nested RegexBean and two notice texts. The Parcel constructor and
 * writeToParcel share one field order. LifePayBillBean extends this class and calls both methods
 * first, then appends its own fields after them.
 */
package com.dorsario.lock.community.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class BaseLifePayBean implements Parcelable {

    @SerializedName("Type")
    public int type;
    @SerializedName("CompanyId")
    public String companyId;
    @SerializedName("CompanyName")
    public String companyName;//公司名字
    @SerializedName("CityId")
    public String cityId;//城市编号
    @SerializedName("IsScan")
    public String isScan;//是否允许扫描
    @SerializedName("Regex")
    public RegexBean regex;
    @SerializedName("InvoiceNotice")
    public String invoiceNotice;//票据说明
    @SerializedName("BillKeyNotice")
    public String billKeyNotice;//客户号说明

    public BaseLifePayBean(){
        super();
    }

    /**
     * A subclass calls this first, so the base fields are read before its own. The regex object is
     * read with RegexBean's class loader so that its class can be resolved.
     */
    protected BaseLifePayBean(Parcel in){
        super();
        type = in.readInt();
        companyId = in.readString();
        companyName = in.readString();
        cityId = in.readString();
        isScan = in.readString();
        regex = in.readParcelable(RegexBean.class.getClassLoader());
        invoiceNotice = in.readString();
        billKeyNotice = in.readString();
    }

    public static final Creator<BaseLifePayBean> CREATOR = new BaseLifePayBeanCreator();


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeString(this.companyId);
        dest.writeString(this.companyName);
        dest.writeString(this.cityId);
        dest.writeString(this.isScan);
        // A null regex is written as a null marker and comes back as null.
        dest.writeParcelable(this.regex, flags);
        dest.writeString(this.invoiceNotice);
        dest.writeString(this.billKeyNotice);
    }
}
