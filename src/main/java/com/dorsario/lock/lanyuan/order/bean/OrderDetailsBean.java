/*
 * Holds the full detail of one order: the WholeBean summary fields plus booker, invoice, region,
 * payment and photo data, which Gson fills through the SerializedName keys. Beans are passed
 * between screens as Parcelables. writeToParcel and the Parcel constructor must keep one field
 * order, and each handles the WholeBean part first. A second constructor copies every public field
 * with a matching SerializedName key from a SpaceBookBean. setScheduled copies booker data from a
 * ScheduledPartyBean, and InvoiceFragment reads and returns the invoice fields.
 */
package com.dorsario.lock.lanyuan.order.bean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.dorsario.lock.lanyuan.office.been.SpaceBookBean;
import com.dorsario.lock.lanyuan.station.been.ScheduledPartyBean;
import com.dorsario.tjjrj.R;

import java.lang.reflect.Field;
import java.util.List;

/**
 * 订单详情
 */
public class OrderDetailsBean extends WholeBean implements Parcelable {
    @SerializedName("UserName")
    public String userName;

    @SerializedName("BookerPhone")
    public String bookerPhone;

    @SerializedName("CompanyName")
    public String companyName;

    @SerializedName("CompanyNo")
    public String companyNo;

    @SerializedName("BillId")
    public String billId;

    @SerializedName("InvoiceType")
    public String invoiceType;

    @SerializedName("CostType")
    public int costType;

    @SerializedName("InvoiceTitle")
    public String invoiceTitle;

    @SerializedName("BillNumber")
    public String billNumber;

    @SerializedName("Address")
    public String address;

    @SerializedName("TaxPlayerCode")
    public String taxPlayerCode;

    @SerializedName("PhoneNumber")
    public String phoneNumber;

    @SerializedName("BankName")
    public String bankName;

    @SerializedName("BankAccount")
    public String bankAccount;

    @SerializedName("Content")
    public String content;

    @SerializedName("InvoiceCompanyName")
    public String invoiceCompanyName;

    @SerializedName("InvoiceAmount")
    public String invoiceAmount;

    @SerializedName("Itype")
    public String itype;

    @SerializedName("ProvinceName")
    public String provinceName;

    @SerializedName("CityName")
    public String cityName;

    @SerializedName("AreaName")
    public String areaName;

    @SerializedName("CurrentTime")
    public String currentTime;

    @SerializedName("Proportion")
    public String proportion;

    @SerializedName("Chair")
    public String chair;

    @SerializedName("Patchboard")
    public String patchboard;

    @SerializedName("Baffle")
    public String baffle;


    //支付时间
    @SerializedName("PayTime")
    public long payTime;

    //过期时间
    @SerializedName("ExpireTime")
    public int expireTime;

    @SerializedName("BookerType")
    public int bookerType;

    @SerializedName("Photo")
    public List<String> mPhoto;

    /**
     * No annotation, so the reflective SpaceBookBean copy never sets merchantId; it only travels
     * through parcels.
     */
    public String merchantId;

    /**
     * Set only through setScheduled; the reflective copy skips it because getFields sees public
     * fields only.
     */
    private ScheduledPartyBean mScheduled;

    public OrderDetailsBean() {
    }

    /**
     * Joins province, city and area names with no separator and does not read the address field,
     * which InvoiceFragment uses for the invoice address. Java concatenation turns a null part
     * into the text "null".
     */
    public String getAddress() {
        return provinceName + cityName + areaName;
    }

    /**
     * Builds village + building + "/" + floor + the layer string resource; for example, values A,
     * B and 3 give "AB/3" followed by that resource text.
     */
    public String getBuilding(Context context) {
        return villageName + buildingName + "/" + floorName + context.getString(R.string.layer);
    }

    public ScheduledPartyBean getScheduled() {
        return mScheduled;
    }

    /**
     * scheduled must not be null: mScheduled is assigned first, then reading mUserName would
     * throw. Also overwrites the inherited bookerInfoId.
     */
    public void setScheduled(ScheduledPartyBean scheduled) {
        mScheduled = scheduled;
        userName = scheduled.mUserName;
        companyName = scheduled.mCompanyName;
        companyNo = scheduled.mCompanyNo;
        bookerPhone = scheduled.mPhone;
        bookerInfoId = scheduled.mId;
        bookerType = scheduled.mType;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The WholeBean part goes first because the Parcel constructor calls super(in) before its
        // own reads. Every write below must match the read order there, or later fields get the
        // wrong values.
        super.writeToParcel(dest, flags);
        dest.writeString(this.userName);
        dest.writeString(this.bookerPhone);
        dest.writeString(this.companyName);
        dest.writeString(this.companyNo);
        dest.writeString(this.billId);
        dest.writeString(this.invoiceType);
        dest.writeInt(this.costType);
        dest.writeString(this.invoiceTitle);
        dest.writeString(this.billNumber);
        dest.writeString(this.address);
        dest.writeString(this.taxPlayerCode);
        dest.writeString(this.phoneNumber);
        dest.writeString(this.bankName);
        dest.writeString(this.bankAccount);
        dest.writeString(this.content);
        dest.writeString(this.invoiceCompanyName);
        dest.writeString(this.invoiceAmount);
        dest.writeString(this.itype);
        dest.writeString(this.provinceName);
        dest.writeString(this.cityName);
        dest.writeString(this.areaName);
        dest.writeString(this.currentTime);
        dest.writeString(this.proportion);
        dest.writeString(this.chair);
        dest.writeString(this.patchboard);
        dest.writeString(this.baffle);
        dest.writeLong(this.payTime);
        dest.writeInt(this.expireTime);
        dest.writeInt(this.bookerType);
        // Paired with createStringArrayList on read; a null list reads back as null.
        dest.writeStringList(this.mPhoto);
        dest.writeString(merchantId);
        // Nested Parcelable, rebuilt on read with ScheduledPartyBean's class loader.
        dest.writeParcelable(this.mScheduled, flags);
        // Written last as one byte, 1 for true and 0 for false.
        dest.writeByte(this.isOrder ? (byte) 1 : (byte) 0);
    }

    public boolean isOrder = false;

    // 按 SerializedName 相同的字段复制值
    public OrderDetailsBean(SpaceBookBean spaceBookBean) {
        try {
            Class<?> bookClass = getClass();
            Field[] values = bookClass.getFields();

            Class<?> spaceClass = spaceBookBean.getClass();
            Field[] fields = spaceClass.getFields();
            for (Field field : fields) {
                SerializedName serializedName = field.getAnnotation(SerializedName.class);
                if (serializedName != null) {
                    String key = serializedName.value();
                    for (Field v : values) {
                        SerializedName vn = v.getAnnotation(SerializedName.class);
                        if (vn != null && key.equals(vn.value())) {
                            v.set(this, field.get(spaceBookBean));
                        }
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads in exactly the order writeToParcel writes, after super(in) has consumed the WholeBean
     * part.
     */
    protected OrderDetailsBean(Parcel in) {
        super(in);
        this.userName = in.readString();
        this.bookerPhone = in.readString();
        this.companyName = in.readString();
        this.companyNo = in.readString();
        this.billId = in.readString();
        this.invoiceType = in.readString();
        this.costType = in.readInt();
        this.invoiceTitle = in.readString();
        this.billNumber = in.readString();
        this.address = in.readString();
        this.taxPlayerCode = in.readString();
        this.phoneNumber = in.readString();
        this.bankName = in.readString();
        this.bankAccount = in.readString();
        this.content = in.readString();
        this.invoiceCompanyName = in.readString();
        this.invoiceAmount = in.readString();
        this.itype = in.readString();
        this.provinceName = in.readString();
        this.cityName = in.readString();
        this.areaName = in.readString();
        this.currentTime = in.readString();
        this.proportion = in.readString();
        this.chair = in.readString();
        this.patchboard = in.readString();
        this.baffle = in.readString();
        this.payTime = in.readLong();
        this.expireTime = in.readInt();
        this.bookerType = in.readInt();
        this.mPhoto = in.createStringArrayList();
        merchantId = in.readString();
        mScheduled = in.readParcelable(ScheduledPartyBean.class.getClassLoader());
        this.isOrder = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static CREATOR when unparcelling; it hides WholeBean's, so these beans
     * come back as OrderDetailsBean.
     */
    public static final Creator<OrderDetailsBean> CREATOR = new OrderDetailsBeanCreator();
}
