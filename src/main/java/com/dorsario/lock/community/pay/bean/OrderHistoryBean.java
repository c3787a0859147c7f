/*
 * Holds one entry of the payment history list as Gson parses it. It turns the server Status into a
 * transaction state and derives a label, color, type name, date string and icon id for display.
 * Labels and the type array come from resources of the Context that Logger.getContext returns.
 * AddTime is in seconds and is converted to milliseconds before formatting. Eight fields are
 * parcelled in one order that writeToParcel and the Parcel constructor share.
 */
package com.dorsario.lock.community.pay.bean;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dorsario.lock.service.util.DateUtils;
import com.dorsario.lock.nfclibrary.utils.Logger;
import com.dorsario.tjjrj.R;

import java.util.Date;

/**
 * 历史账单数据实体
 */

public class OrderHistoryBean implements Parcelable {
	// 支付成功
	public static final int TRANSACTION_STATUS_SUCCESS = 1;
	// 支付失败
	public static final int TRANSACTION_STATUS_FAIL = 2;
	// 待支付
	public static final int TRANSACTION_STATUS_ACTIVE = 0;
	// 已关闭
	public static final int TRANSACTION_STATUS_CANCEL = 3;
	@com.google.gson.annotations.SerializedName("OrderNo")
	public String OrderNo;
	/**
	 * Kept as a string here, while OrderDetailBean stores ThirdChannel as an int.
	 */
	@com.google.gson.annotations.SerializedName("ThirdChannel")
	public String ThirdChannel;
	@com.google.gson.annotations.SerializedName("BillKey")
	public String BillKey;
	@com.google.gson.annotations.SerializedName("Status")
	public int Status;
	@com.google.gson.annotations.SerializedName("PayAmount")
	public String PayAmount;/*  支付金额*/
	@com.google.gson.annotations.SerializedName("AddTime")
	public long AddTime;/*  添加时间（秒）*/
	@com.google.gson.annotations.SerializedName("Operator")
	public String Operator;
	@com.google.gson.annotations.SerializedName("Type")
	public int Type;/*     生活缴费类型（水:1,电:2,气:3,手机:4）*/

	public OrderHistoryBean() {
	}

	// 将服务端的订单状态映射为交易状态
	public int transactionPayStatus() {
		// Status 0 gives ACTIVE, 1 gives FAIL, 2 gives CANCEL and 3 gives SUCCESS. Unlike
		// OrderDetailBean, Status 4 is not treated as success here and falls to FAIL, as does any
		// other value.
		if (Status == 0) {
			return TRANSACTION_STATUS_ACTIVE;
		} else if (Status == 1) {
			return TRANSACTION_STATUS_FAIL;
		} else if (Status == 2) {
			return TRANSACTION_STATUS_CANCEL;
		} else if (Status == 3) {
			return TRANSACTION_STATUS_SUCCESS;
		} else {
			return TRANSACTION_STATUS_FAIL;
		}
	}

	/**
	 * Only pending and closed orders get a resource label. Paid and failed orders both return an
	 * empty string, so the caller cannot tell them apart by label.
	 */
	public String getPayStatusName() {
		if (transactionPayStatus() == TRANSACTION_STATUS_ACTIVE) {
			return Logger.getContext().getResources().getString(R.string.paying_status);
		}else if (transactionPayStatus() == TRANSACTION_STATUS_CANCEL){
			return Logger.getContext().getResources().getString(R.string.pay_cancel);
		}else
			return "";
	}

	/**
	 * Pending orders get orange, and every other state gets grey.
	 */
	public int getStateColor() {
		if (transactionPayStatus() == TRANSACTION_STATUS_ACTIVE) {
			return Color.parseColor("#f6a623");
		} else {
			return Color.parseColor("#999999");
		}
	}
	/**
	 * Type 1, 2 and 3 index entries 0, 1 and 2 of the life_pay_kind array, so the array needs at
	 * least three items. Phone orders (Type 4) and any other type get an empty string. The array
	 * is loaded on every call.
	 */
	public String getTypeName(){
		String[] listTransactionTitle = Logger.getContext().getResources().getStringArray(
						R.array.life_pay_kind);
		if (Type == 1) {
			return listTransactionTitle[0];
		}else if (Type == 2){
			return listTransactionTitle[1];
		}else if (Type == 3){
			return listTransactionTitle[2];
		}else
			return "";
	}

	public String getOrderDate(){
		// AddTime is in seconds, and the long multiplication turns it into milliseconds without
		// int overflow. For example, 1500000000 becomes 1500000000000 ms, which is passed to Date.
		// A missing AddTime of 0 formats as the epoch.
		return DateUtils.getDateFormat().format(new Date(AddTime * 1000));
	}

	/**
	 * 获取图标
	 */
	public int getIconId() {
		// Same mapping as OrderDetailBean.getIconId, reading Type and Operator here. A null or
		// unknown operator on a phone order gets the telecom icon, and types outside 1 to 4 give
		// 0.
		if (Type == 4) {
			if (TextUtils.equals(Operator, "cmcc")) {
				return R.drawable.ic_comm_pay_yd;
			} else if (TextUtils.equals(Operator, "unicom")) {
				return R.drawable.ic_comm_pay_lt;
			} else if (TextUtils.equals(Operator, "telecom")) {
				return R.drawable.ic_comm_pay_dx;
			}
			return R.drawable.ic_comm_pay_dx;
		} else if (Type == 1) {
			return R.drawable.pay_water;
		} else if (Type == 2) {
			return R.drawable.pay_electricity;
		} else if (Type == 3) {
			return R.drawable.pay_gas;
		}

		return 0;
	}

	/**
	 * Field order must match writeToParcel exactly, because Parcel reads are positional.
	 */
	protected OrderHistoryBean(Parcel in) {
		this.OrderNo = in.readString();
		this.ThirdChannel = in.readString();
		this.BillKey = in.readString();
		this.Status = in.readInt();
		this.PayAmount = in.readString();
		this.AddTime = in.readLong();
		this.Operator = in.readString();
		this.Type = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.OrderNo);
		dest.writeString(this.ThirdChannel);
		dest.writeString(this.BillKey);
		dest.writeInt(this.Status);
		dest.writeString(this.PayAmount);
		dest.writeLong(this.AddTime);
		dest.writeString(this.Operator);
		dest.writeInt(this.Type);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<OrderHistoryBean> CREATOR = new OrderHistoryBeanCreator();
}
