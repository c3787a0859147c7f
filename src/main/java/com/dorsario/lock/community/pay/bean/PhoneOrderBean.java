/*
 * Holds a phone top-up order with its nested OfPayInfo and MobileBean, ids, phone number, amounts
 * and several status codes, all read by Gson. getStatus combines the recharge status and the pay
 * status into one of four transaction states. Two orders are equal when their ids are equal.
 * Everything, including the two nested Parcelables and the nullable Boolean and Long, is parcelled
 * in one order that writeToParcel and the Parcel constructor share.
 */
package com.dorsario.lock.community.pay.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PhoneOrderBean implements Parcelable {
	// 支付成功
	public static final int TRANSACTION_STATUS_SUCCESS = 1;
	// 支付失败
	public static final int TRANSACTION_STATUS_FAIL = 2;
	// 待支付
	public static final int TRANSACTION_STATUS_ACTIVE = 0;
	// 已关闭
	public static final int TRANSACTION_STATUS_CANCEL = 3;
	@com.google.gson.annotations.SerializedName("OfPayInfo")
	public OfPayInfo ofPayInfo;
	@com.google.gson.annotations.SerializedName("MobileLocation")
	public MobileBean mobileBean;
	@com.google.gson.annotations.SerializedName("Id")
	public String id;
	@com.google.gson.annotations.SerializedName("BillNo")
	public String billNo;
	@com.google.gson.annotations.SerializedName("UserId")
	public String userId; /*用户id*/
	@com.google.gson.annotations.SerializedName("VillageId")
	public String villageId; /*小区id*/
	@com.google.gson.annotations.SerializedName("InfoId")
	public String infoId; /*生活缴费信息id*/
	@com.google.gson.annotations.SerializedName("TelePhone")
	public String telePhone; /*手机号码*/
	@com.google.gson.annotations.SerializedName("OrderType")
	public int orderType; /*        订单类型*/
	@com.google.gson.annotations.SerializedName("PayType")
	public int payType; /*  支付类型*/
	@com.google.gson.annotations.SerializedName("PayStatus")
	public int payStatus;/*    支付状态（未支付:0,支付成功:1）*/
	@com.google.gson.annotations.SerializedName("Status")
	public int status; /* 充值状态*/
	@com.google.gson.annotations.SerializedName("SporderId")
	public String sporderId; /*  运营商订单号*/
	@com.google.gson.annotations.SerializedName("Remark")
	public String remark; /*  备注*/
	@com.google.gson.annotations.SerializedName("PayMentDay")
	public String payMentDay; /*  缴费时间*/
	@com.google.gson.annotations.SerializedName("OrderAmount")
	public double orderAmount; /*  订单总金额*/
	@com.google.gson.annotations.SerializedName("ThirdPayAmount")
	public double thirdPayAmount; /*  第三方金额*/
	@com.google.gson.annotations.SerializedName("BalancePayAmount")
	public double balancePayAmount; /*  余额支付金额*/
	@com.google.gson.annotations.SerializedName("BalancePayStatus")
	public int balancePayStatus;/*    余额支付状态*/
	/**
	 * Boxed so that a missing value can stay null; it is parcelled with writeValue for that
	 * reason.
	 */
	@com.google.gson.annotations.SerializedName("IsDelete")
	public Boolean isDelete;
	@com.google.gson.annotations.SerializedName("CreateTime")
	public Long createTime;
	@com.google.gson.annotations.SerializedName("CurrencyType")
	public int currencyType;/*  货币类型*/

	public PhoneOrderBean() {
	}

	// 根据充值状态和支付状态得出交易状态
	public int getStatus() {
		// Status 0 or 3 defers to payStatus: 0 gives ACTIVE, 1 gives SUCCESS and anything else
		// gives FAIL. For example, status 3 with payStatus 1 gives SUCCESS. Otherwise status 1
		// gives SUCCESS, 2 gives CANCEL, and any other value, such as 5, gives FAIL without
		// looking at payStatus.
		if (status == 0 || status == 3) {
			if (payStatus == 0) {
				return TRANSACTION_STATUS_ACTIVE;
			} else if (payStatus == 1) {
				return TRANSACTION_STATUS_SUCCESS;
			} else {
				return TRANSACTION_STATUS_FAIL;
			}
		} else {
			if (status == 1) {

				return TRANSACTION_STATUS_SUCCESS;
			} else if (status == 2) {
				return TRANSACTION_STATUS_CANCEL;
			} else {
				return TRANSACTION_STATUS_FAIL;
			}
		}
	}

	@Override
	public boolean equals(Object o) {
		// Equality and hashCode rest on id alone, so id must be non-null before instances are
		// compared or hashed. A null id on this side makes both calls throw.
		if (this == o) return true;
		if (o == null || PhoneOrderBean.class != o.getClass()) return false;
		PhoneOrderBean that = (PhoneOrderBean) o;
		return id.equals(that.id);
	}

	@Override
	public int hashCode() {
		return id.hashCode();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeParcelable records the nested object's class, and writes a null marker when the
		// object is null. readParcelable undoes this with the matching class loader, so either
		// nested bean may be null.
		dest.writeParcelable(this.ofPayInfo, 0);
		dest.writeParcelable(this.mobileBean, 0);
		dest.writeString(this.id);
		dest.writeString(this.billNo);
		dest.writeString(this.userId);
		dest.writeString(this.villageId);
		dest.writeString(this.infoId);
		dest.writeString(this.telePhone);
		dest.writeInt(this.orderType);
		dest.writeInt(this.payType);
		dest.writeInt(this.payStatus);
		dest.writeInt(this.status);
		dest.writeString(this.sporderId);
		dest.writeString(this.remark);
		dest.writeString(this.payMentDay);
		dest.writeDouble(this.orderAmount);
		dest.writeDouble(this.thirdPayAmount);
		dest.writeDouble(this.balancePayAmount);
		dest.writeInt(this.balancePayStatus);
		// writeValue tags each value with its type, so a null Boolean or Long reads back as null,
		// and the casts in the constructor match.
		dest.writeValue(this.isDelete);
		dest.writeValue(this.createTime);
		dest.writeInt(this.currencyType);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Must read in exactly the writeToParcel order: the nested beans first, then strings and ints,
	 * then the doubles, the boxed values and currencyType last.
	 */
	protected PhoneOrderBean(Parcel in) {
		this.ofPayInfo = in.readParcelable(OfPayInfo.class.getClassLoader());
		this.mobileBean = in.readParcelable(MobileBean.class.getClassLoader());
		this.id = in.readString();
		this.billNo = in.readString();
		this.userId = in.readString();
		this.villageId = in.readString();
		this.infoId = in.readString();
		this.telePhone = in.readString();
		this.orderType = in.readInt();
		this.payType = in.readInt();
		this.payStatus = in.readInt();
		this.status = in.readInt();
		this.sporderId = in.readString();
		this.remark = in.readString();
		this.payMentDay = in.readString();
		this.orderAmount = in.readDouble();
		this.thirdPayAmount = in.readDouble();
		this.balancePayAmount = in.readDouble();
		this.balancePayStatus = in.readInt();
		this.isDelete = (Boolean) in.readValue(Boolean.class.getClassLoader());
		this.createTime = (Long) in.readValue(Long.class.getClassLoader());
		this.currencyType = in.readInt();
	}

	public static final Creator<PhoneOrderBean> CREATOR = new PhoneOrderBeanCreator();
}
