/*
 * Holds the detail of one life-payment order, using fields declared here plus type and companyName
 * inherited from BaseLifePayBean. It turns the server's Status code into one of four transaction
 * states. getPayStatusName and getStateColor build on that state to give a label and a color, and
 * the channel and type codes are mapped to drawable ids. The whole object, including the ext list
 * of ExtBean pairs, is parcelled in one fixed order that writeToParcel and the Parcel constructor
 * share.
 */
package com.dorsario.lock.community.pay.bean;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dorsario.lock.nfclibrary.utils.Logger;
import com.dorsario.lock.community.bean.BaseLifePayBean;
import com.dorsario.tjjrj.R;

import java.util.List;

/**
 * 订单详情的数据实体
 */

public class OrderDetailBean extends BaseLifePayBean implements Parcelable {
	@com.google.gson.annotations.SerializedName("OrderNo")
	public String OrderNo;// 订单号
	@com.google.gson.annotations.SerializedName("Status")
	public int Status;
	/**
	 * The Parcel constructor overwrites this default with whatever value was parcelled.
	 */
	@com.google.gson.annotations.SerializedName("ProductType")
	public String ProductType = "5";// 商品类型
	@com.google.gson.annotations.SerializedName("CreateTime")
	public String CreateTime;// 创建时间
	@com.google.gson.annotations.SerializedName("BalanceAmount")
	public double BalanceAmount;// 余额支付金额
	@com.google.gson.annotations.SerializedName("CouponId")
	public String CouponId;// 优惠券Id
	@com.google.gson.annotations.SerializedName("CouponAmount")
	public double CouponAmount;// 优惠金额
	@com.google.gson.annotations.SerializedName("Amount")
	public double Amount;// 支付金额
	@com.google.gson.annotations.SerializedName("ThirdChannel")
	public int ThirdChannel;// 第三方支付渠道（支付宝:1,微信:2,银联:3）
	@com.google.gson.annotations.SerializedName("BillKey")
	public String BillKey;// 缴费标识
	@com.google.gson.annotations.SerializedName("BillNo")
	public String BillNo;// 账单号
	@com.google.gson.annotations.SerializedName("Operator")
	public String operator;
	@com.google.gson.annotations.SerializedName("ext")
	public List<ExtBean> ext;

	/**
	 * Reads in exactly the writeToParcel order. type and companyName come from BaseLifePayBean and
	 * sit between ThirdChannel and BillKey, and ext is rebuilt through ExtBean.CREATOR.
	 */
	protected OrderDetailBean(Parcel in) {
		this.OrderNo = in.readString();
		this.Status = in.readInt();
		this.ProductType = in.readString();
		this.CreateTime = in.readString();
		this.BalanceAmount = in.readDouble();
		this.CouponId = in.readString();
		this.CouponAmount = in.readDouble();
		this.Amount = in.readDouble();
		this.ThirdChannel = in.readInt();
		this.type = in.readInt();
		this.companyName = in.readString();
		this.BillKey = in.readString();
		this.BillNo = in.readString();
		this.operator = in.readString();
		// A list written as null comes back as null, not as an empty list.
		this.ext = in.createTypedArrayList(ExtBean.CREATOR);
	}

	// 支付成功
	public static final int TRANSACTION_STATUS_SUCCESS = 1;
	// 支付失败
	public static final int TRANSACTION_STATUS_FAIL = 2;
	// 待支付
	public static final int TRANSACTION_STATUS_ACTIVE = 0;
	// 已关闭
	public static final int TRANSACTION_STATUS_CANCEL = 3;

	// 将服务端的订单状态映射为交易状态
	public int transactionPayStatus() {
		// Server codes are not the same numbers as the states. For example, Status 1 gives FAIL
		// (2), Status 2 gives CANCEL (3), and both 3 and 4 give SUCCESS (1). Any other value, such
		// as 5 or -1, also gives FAIL.
		if (Status == 0) {
			return TRANSACTION_STATUS_ACTIVE;
		} else if (Status == 1) {
			return TRANSACTION_STATUS_FAIL;
		} else if (Status == 2) {
			return TRANSACTION_STATUS_CANCEL;
		} else if (Status == 3 || Status == 4) {
			return TRANSACTION_STATUS_SUCCESS;
		} else {
			return TRANSACTION_STATUS_FAIL;
		}
	}

	/**
	 * Label for pending, closed or paid orders, taken from the context Logger returns. Failed
	 * orders get an empty string.
	 */
	public String getPayStatusName() {
		// Each branch calls transactionPayStatus again. It only reads Status, so every call
		// returns the same state.
		if (transactionPayStatus() == TRANSACTION_STATUS_ACTIVE) {
			return Logger.getContext().getResources().getString(R.string.paying_status);
		}else if (transactionPayStatus() == TRANSACTION_STATUS_CANCEL){
			return Logger.getContext().getResources().getString(R.string.pay_cancel);
		}else if(transactionPayStatus() == TRANSACTION_STATUS_SUCCESS){
			return Logger.getContext().getResources().getString(R.string.pay_succ);
		}else
		return "";
	}

	/**
	 * Only pending orders, server Status 0, get the orange color. Failed, closed and paid orders
	 * all share the grey. parseColor returns an opaque ARGB int.
	 */
	public int getStateColor() {
		if (transactionPayStatus() == TRANSACTION_STATUS_ACTIVE) {
			return Color.parseColor("#f6a623");
		} else {
			return Color.parseColor("#999999");
		}
	}

	/**
	 * Maps ThirdChannel 1, 2 and 3 to a drawable id. Any other value, including the default 0,
	 * gives 0, which is not a valid resource id, so check for it before loading an image.
	 */
	public int getResourceIdByZhiFu() {
		if (ThirdChannel == 1) {
			return R.drawable.park_pay_channel_alipay;
		} else if (ThirdChannel == 2) {
			return R.drawable.park_pay_channel_wechat;
		} else if (ThirdChannel == 3) {
			return R.drawable.park_pay_channel_upay;
		}
		return 0;
	}

	/**
	 * 获取图标
	 */
    public int getIconId(){
    	// For phone orders (type 4), the logo is chosen by an exact, case-sensitive match on
    	// operator. TextUtils.equals treats null against a string as unequal, so a null operator
    	// falls through.
    	if(type == 4){
    		if(TextUtils.equals(operator, "cmcc")){
    			return R.drawable.ic_comm_pay_yd;
			}else if (TextUtils.equals(operator, "unicom")){
    			return R.drawable.ic_comm_pay_lt;
			}else if (TextUtils.equals(operator, "telecom")){
				return R.drawable.ic_comm_pay_dx;
			}
			// An unknown or missing operator gets the same icon as telecom.
			return R.drawable.ic_comm_pay_dx;
		}else if (type == 1){
    		return R.drawable.pay_water;
		}else if (type == 2){
			return R.drawable.pay_electricity;
		}else if (type == 3){
			return R.drawable.pay_gas;
		}

		// Types outside 1 to 4 give 0, which is not a usable drawable id.
		return 0;
	}

	/**
	 * Must mirror the Parcel constructor field for field, including the inherited type and
	 * companyName written after ThirdChannel.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.OrderNo);
		dest.writeInt(this.Status);
		dest.writeString(this.ProductType);
		dest.writeString(this.CreateTime);
		dest.writeDouble(this.BalanceAmount);
		dest.writeString(this.CouponId);
		dest.writeDouble(this.CouponAmount);
		dest.writeDouble(this.Amount);
		dest.writeInt(this.ThirdChannel);
		dest.writeInt(this.type);
		dest.writeString(this.companyName);
		dest.writeString(this.BillKey);
		dest.writeString(this.BillNo);
		dest.writeString(this.operator);
		// writeTypedList accepts a null list and marks it so that createTypedArrayList returns
		// null on the reading side.
		dest.writeTypedList(this.ext);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<OrderDetailBean> CREATOR = new OrderDetailBeanCreator();
}
