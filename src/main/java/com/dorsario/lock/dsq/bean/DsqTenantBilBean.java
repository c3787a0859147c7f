/*
 * Holds one tenant bill or order. Gson maps JSON keys to its fields by name or by SerializedName,
 * and the object passes between Android components as a Parcel. writeToParcel and the Parcel
 * constructor handle the same fields in the same order, with booleans packed as single bytes, so
 * the two must change together. getLeftTime turns expireTime into seconds left, using the clock
 * from ApiResponse.
 */
package com.dorsario.lock.dsq.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.dorsario.component.bean.ApiResponse;

public class DsqTenantBilBean implements Parcelable {

    public String    FullName;
    public String    HouseHolderName;
    public String    LandlordName;
    public boolean   IsShowUrge;
    public String    TenantId;
    @SerializedName("OrderNo")
    public String    OrderNo;
    /**
     * Gson reads this from the lower-case key orderId, while OrderNo's key matches its field name.
     */
    @SerializedName("orderId")
    public String    OrderId;
    public String    IsCreateOrder;
    public double    Amount  ;
    public String    Id;
    public String    BillOrderId;
    public String    FeeType;
    public String    FeeTypeName ;
    public int       Status ;
    public String    StatusName ;
    public String    Title;
    public String    Remark;
    public String    ThirdChannelName;
    public int       BillStatus ;
    /**
     * getLeftTime subtracts a seconds value from this, so it is treated as seconds.
     */
    @SerializedName("expireTime")
    public long expireTime ;
    @SerializedName("CreateTime")
    public long createTime;
    @SerializedName("ProductCount")
    public int       productCount;
    /**
     * Has no SerializedName, so Gson matches it on the key selected. It is also parcelled, ahead
     * of every other field.
     */
    public boolean selected;


    /**
     * Reads in exactly writeToParcel's order, starting with selected. Each boolean comes back true
     * for any non-zero byte. Reading out of order would shift every later value into the wrong
     * field.
     */
    protected DsqTenantBilBean(Parcel in) {
        selected = in.readByte() != 0;
        FullName = in.readString();
        HouseHolderName = in.readString();
        LandlordName = in.readString();
        IsShowUrge = in.readByte() != 0;
        TenantId = in.readString();
        OrderNo = in.readString();
        OrderId = in.readString();
        IsCreateOrder = in.readString();
        Amount = in.readDouble();
        Id = in.readString();
        BillOrderId = in.readString();
        FeeType = in.readString();
        FeeTypeName = in.readString();
        Status = in.readInt();
        StatusName = in.readString();
        Title = in.readString();
        Remark = in.readString();
        ThirdChannelName = in.readString();
        BillStatus = in.readInt();
        expireTime = in.readLong();
        createTime = in.readLong();
        productCount = in.readInt();
    }

    public static final Creator<DsqTenantBilBean> CREATOR = new DsqTenantBilBeanCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans go out as 1 or 0 bytes, matched by the != 0 test in the constructor.
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeString(FullName);
        dest.writeString(HouseHolderName);
        dest.writeString(LandlordName);
        dest.writeByte((byte) (IsShowUrge ? 1 : 0));
        dest.writeString(TenantId);
        dest.writeString(OrderNo);
        dest.writeString(OrderId);
        dest.writeString(IsCreateOrder);
        dest.writeDouble(Amount);
        dest.writeString(Id);
        dest.writeString(BillOrderId);
        dest.writeString(FeeType);
        dest.writeString(FeeTypeName);
        dest.writeInt(Status);
        dest.writeString(StatusName);
        dest.writeString(Title);
        dest.writeString(Remark);
        dest.writeString(ThirdChannelName);
        dest.writeInt(BillStatus);
        dest.writeLong(expireTime);
        dest.writeLong(createTime);
        dest.writeInt(productCount);
    }

    // Seconds remaining until expireTime
    public int getLeftTime(){
        // The millisecond clock is divided by 1000 before the subtraction. Example: expireTime
        // 1000 with a clock of 400,500 ms gives 1000 - 400 = 600 seconds. The result is negative
        // once expireTime has passed.
        return (int)(expireTime - (ApiResponse.currentTimeMillis()/1000));
    }

}
