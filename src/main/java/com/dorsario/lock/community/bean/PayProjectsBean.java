/*
 * Holds one payable utility project: city, company, bill type, trade limits, a bill-key validation
 * rule and the bill details. Annotated fields come from Gson, and the rest are set or matched by
 * field name. The three LIFE_PAY constants are the type codes that PayAcountBean also switches on.
 * As a ContentView it supplies companyName as the text to show, and as a BusEvent it can be posted
 * as an event. Parcelling writes and reads all fields in one fixed sequence.
 */
package com.dorsario.lock.community.bean;

import android.os.Parcel;
import android.os.Parcelable;

import app.event.BusEvent;
import app.picker.content.ContentView;
import com.google.gson.annotations.SerializedName;

public class PayProjectsBean extends ContentView implements Parcelable, BusEvent {
    /**
     * Type codes compared against the Type field. PayAcountBean maps 1, 2 and 3 to entries 0, 1
     * and 2 of life_pay_kind.
     */
    public static final int LIFE_PAY_WATER = 1;
    public static final int LIFE_PAY_ELECTRIC = 2;
    public static final int LIFE_PAY_GAS = 3;

    @SerializedName("Name")
    public String cityName;
    @SerializedName("CityId")
    public String cityId;
    @SerializedName("LifeCode")
    public String lifeCode;
    @SerializedName("payProjectName")
    public String payProjectName;
    @SerializedName("payProjectId")
    public String payProjectId;

    @SerializedName("CompanyId")
    public String companyId;
    @SerializedName("CompanyName")
    public String companyName;

    @SerializedName("Type")
    public int type;
    @SerializedName("IsScan")
    public String isScan;
    @SerializedName("TradeStart")
    public int tradeStart;
    @SerializedName("TradeEnd")
    public int tradeEnd;
    @SerializedName("QueryByMonth")
    public int queryByMonth;
    /**
     * Nested parcelable holding the bill-key pattern and its message. It is written with
     * writeParcelable and read back with RegexBean's class loader.
     */
    @SerializedName("Regex")
    public RegexBean regex;
    @SerializedName("InvoiceNotice")
    public String invoiceNotice;
    @SerializedName("BillKeyNotice")
    public String billKeyNotice;

    /**
     * These fields have no SerializedName, so Gson matches them by their Java field names. They
     * are still parcelled alongside the annotated ones.
     */
    public String account;
    public String accountPeriod;
    public String accountName;
    public double balance;
    public double paymentMoney;
    public String contractNo;
    public String paymentDay;
    public String productId;
    public String productName;
    public String billKey;
    public int iconId;

    public boolean fromNotSupport;

    public PayProjectsBean() {
    }

    /**
     * The picker shows companyName as this item's text, which may be null if the JSON had no
     * CompanyName.
     */
    @Override
    public String showContent() {
        return companyName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.cityName);
        dest.writeString(this.cityId);
        dest.writeString(this.lifeCode);
        dest.writeString(this.payProjectName);
        dest.writeString(this.payProjectId);

        dest.writeString(this.companyId);
        dest.writeString(this.companyName);

        dest.writeInt(this.type);
        dest.writeString(this.isScan);
        dest.writeInt(this.tradeStart);
        dest.writeInt(this.tradeEnd);
        dest.writeInt(this.queryByMonth);
        // writeParcelable records the class name before the content and accepts null, so the read
        // side needs a class loader that can find RegexBean.
        dest.writeParcelable(this.regex, flags);
        dest.writeString(this.invoiceNotice);
        dest.writeString(this.billKeyNotice);
        dest.writeString(this.account);
        dest.writeString(this.accountPeriod);
        dest.writeString(this.accountName);
        dest.writeDouble(this.balance);
        dest.writeDouble(this.paymentMoney);
        dest.writeString(this.contractNo);
        dest.writeString(this.paymentDay);
        dest.writeString(this.productId);
        dest.writeString(this.productName);
        dest.writeString(this.billKey);
        dest.writeInt(this.iconId);
        // The boolean is stored as one byte, 1 for true and 0 for false, and decoded in the
        // constructor.
        dest.writeByte(this.fromNotSupport ? (byte) 1 : (byte) 0);
    }

    /**
     * Must read in exactly the order writeToParcel writes. Adding a field to only one side shifts
     * every later read and corrupts the rest of the object.
     */
    protected PayProjectsBean(Parcel in) {
        this.cityName = in.readString();
        this.cityId = in.readString();
        this.lifeCode = in.readString();
        this.payProjectName = in.readString();
        this.payProjectId = in.readString();

        this.companyId = in.readString();
        this.companyName = in.readString();

        this.type = in.readInt();
        this.isScan = in.readString();
        this.tradeStart = in.readInt();
        this.tradeEnd = in.readInt();
        this.queryByMonth = in.readInt();
        this.regex = in.readParcelable(RegexBean.class.getClassLoader());
        this.invoiceNotice = in.readString();
        this.billKeyNotice = in.readString();
        this.account = in.readString();
        this.accountPeriod = in.readString();
        this.accountName = in.readString();
        this.balance = in.readDouble();
        this.paymentMoney = in.readDouble();
        this.contractNo = in.readString();
        this.paymentDay = in.readString();
        this.productId = in.readString();
        this.productName = in.readString();
        this.billKey = in.readString();
        this.iconId = in.readInt();
        // Any nonzero byte is read as true.
        this.fromNotSupport = in.readByte() != 0;
    }

    public static final Creator<PayProjectsBean> CREATOR = new PayProjectsBeanCreator();
}
