/*
 * Models a life-payment account record that Gson fills from JSON, and maps between its numeric
 * bill type and a localized type name and icon. The type field is inherited from BaseLifePayBean.
 * getByTypeName and getTypeName both read the life_pay_kind string array through Logger's context,
 * so entries 0, 1 and 2 stand for water, electric and gas in both directions. For parcelling, the
 * superclass data is written first and then this class's six fields, and they are read back in
 * that same order.
 */
package com.dorsario.lock.community.bean;

import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dorsario.lock.nfclibrary.utils.Logger;
import com.google.gson.annotations.SerializedName;
import com.dorsario.tjjrj.R;

public class PayAcountBean extends BaseLifePayBean implements Parcelable{
    @SerializedName("TradeStart")
    public int tradeStart;
    @SerializedName("TradeEnd")
    public int tradeEnd;
    @SerializedName("Id")
    public String Id;
    @SerializedName("Remark")
    public String Remark;
    @SerializedName("BillKey")
    public String BillKey;
    @SerializedName("LifeCode")
    public String LifeCode;

    public PayAcountBean() {
    }

    /**
     * Compares value against the first three entries of life_pay_kind, so the array must hold at
     * least three items. A null or unmatched value leaves type at its default, and the bean is
     * still returned.
     */
    public static PayAcountBean getByTypeName(String value){
        PayAcountBean payAcountBean = new PayAcountBean();

        Resources res = Logger.getContext().getResources();
        String[] typeNames = res.getStringArray(R.array.life_pay_kind);

        if (TextUtils.equals(value,typeNames[0])){
            payAcountBean.type = PayProjectsBean.LIFE_PAY_WATER;
        }else if (TextUtils.equals(value,typeNames[1])){
            payAcountBean.type = PayProjectsBean.LIFE_PAY_ELECTRIC;
        }else if (TextUtils.equals(value,typeNames[2])){
            payAcountBean.type = PayProjectsBean.LIFE_PAY_GAS;
        }

        return payAcountBean;
    }

    /**
     * Returns 0 for any type other than the three LIFE_PAY constants, so callers must treat 0 as
     * "no icon".
     */
    public int getIconId(){
        int id = 0;
        if (type == PayProjectsBean.LIFE_PAY_WATER){
            id = R.drawable.pay_water;
        }else if (type == PayProjectsBean.LIFE_PAY_ELECTRIC){
            id = R.drawable.pay_electricity;
        }else if (type == PayProjectsBean.LIFE_PAY_GAS){
            id = R.drawable.pay_gas;
        }

        return id;
    }

    /**
     * Does the reverse of getByTypeName. For example, type LIFE_PAY_ELECTRIC (2) gives
     * typeNames[1], and any unknown type gives an empty string rather than null.
     */
    public String getTypeName(){
        String value = "";

        Resources res = Logger.getContext().getResources();
        String[] typeNames = res.getStringArray(R.array.life_pay_kind);

        if (type == PayProjectsBean.LIFE_PAY_WATER){
            value = typeNames[0];
        }else if (type == PayProjectsBean.LIFE_PAY_ELECTRIC){
            value = typeNames[1];
        }else if (type == PayProjectsBean.LIFE_PAY_GAS){
            value = typeNames[2];
        }

        return value;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass data goes first because the parcel constructor calls super(in) before reading
        // these four strings and two ints. The order must match.
        super.writeToParcel(dest,flags);
        dest.writeString(this.Id);
        dest.writeString(this.Remark);
        dest.writeString(this.BillKey);
        dest.writeString(this.LifeCode);
        dest.writeInt(this.tradeStart);
        dest.writeInt(this.tradeEnd);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads the six fields in exactly the order writeToParcel wrote them, after super(in) has
     * consumed the superclass data.
     */
    protected PayAcountBean(Parcel in) {
        super(in);
        this.Id = in.readString();
        this.Remark = in.readString();
        this.BillKey = in.readString();
        this.LifeCode = in.readString();
        this.tradeStart = in.readInt();
        this.tradeEnd = in.readInt();
    }

    /**
     * Android's Parcelable machinery looks up this static CREATOR field to rebuild instances from
     * a Parcel.
     */
    public static final Creator<PayAcountBean> CREATOR = new PayAcountBeanCreator();
}
