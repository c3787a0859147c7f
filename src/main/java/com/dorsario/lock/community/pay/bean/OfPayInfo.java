/*
 * Describes one payment account record received as JSON. It covers region, pay project, card and
 * account fields, plus an order type, an enabled flag and a creation time string. Gson fills the
 * fields by their serialized names. writeToParcel and the Parcel constructor copy all eighteen
 * fields in one shared order, so the object can be placed in an Intent or Bundle on its own or
 * nested inside PhoneOrderBean.
 */
package com.dorsario.lock.community.pay.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class OfPayInfo implements Parcelable {
	@com.google.gson.annotations.SerializedName("Id")
	public String Id;
	@com.google.gson.annotations.SerializedName("UserId")
	public String UserId;
	@com.google.gson.annotations.SerializedName("Provid")
	public String Provid;
	@com.google.gson.annotations.SerializedName("Provname")
	public String Provname;
	@com.google.gson.annotations.SerializedName("Cityid")
	public String Cityid;
	@com.google.gson.annotations.SerializedName("Cityname")
	public String Cityname;
	@com.google.gson.annotations.SerializedName("PayProjectId")
	public String PayProjectId;
	@com.google.gson.annotations.SerializedName("Code")
	public String Code;
	@com.google.gson.annotations.SerializedName("CodeName")
	public String CodeName;
	@com.google.gson.annotations.SerializedName("CardId")
	public String CardId;
	@com.google.gson.annotations.SerializedName("CardName")
	public String CardName;
	@com.google.gson.annotations.SerializedName("Account")
	public String Account;
	@com.google.gson.annotations.SerializedName("AccountName")
	public String AccountName;
	@com.google.gson.annotations.SerializedName("InfoType")
	public String InfoType;
	@com.google.gson.annotations.SerializedName("ContractNo")
	public String ContractNo;
	@com.google.gson.annotations.SerializedName("OrderType")
	public int OrderType;
	/**
	 * Stays false when nothing sets it.
	 */
	@com.google.gson.annotations.SerializedName("IsEnable")
	public boolean IsEnable;
	@com.google.gson.annotations.SerializedName("CreateTime")
	public String CreateTime;

	public OfPayInfo() {
	}

	/**
	 * The order here must match the Parcel constructor exactly: fifteen strings, then OrderType as
	 * an int, IsEnable as a byte and CreateTime last. If one side is reordered or gains a field
	 * and the other does not, every later read picks up the wrong value.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.Id);
		dest.writeString(this.UserId);
		dest.writeString(this.Provid);
		dest.writeString(this.Provname);
		dest.writeString(this.Cityid);
		dest.writeString(this.Cityname);
		dest.writeString(this.PayProjectId);
		dest.writeString(this.Code);
		dest.writeString(this.CodeName);
		dest.writeString(this.CardId);
		dest.writeString(this.CardName);
		dest.writeString(this.Account);
		dest.writeString(this.AccountName);
		dest.writeString(this.InfoType);
		dest.writeString(this.ContractNo);
		dest.writeInt(this.OrderType);
		// The flag is stored as a single byte, 1 for true and 0 for false.
		dest.writeByte(this.IsEnable ? (byte) 1 : (byte) 0);
		dest.writeString(this.CreateTime);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Reads in writeToParcel order. OfPayInfoCreator calls it, and so does readParcelable in
	 * PhoneOrderBean through CREATOR.
	 */
	protected OfPayInfo(Parcel in) {
		this.Id = in.readString();
		this.UserId = in.readString();
		this.Provid = in.readString();
		this.Provname = in.readString();
		this.Cityid = in.readString();
		this.Cityname = in.readString();
		this.PayProjectId = in.readString();
		this.Code = in.readString();
		this.CodeName = in.readString();
		this.CardId = in.readString();
		this.CardName = in.readString();
		this.Account = in.readString();
		this.AccountName = in.readString();
		this.InfoType = in.readString();
		this.ContractNo = in.readString();
		this.OrderType = in.readInt();
		// Any nonzero byte reads as true, so the 1 and 0 written above round-trip exactly.
		this.IsEnable = in.readByte() != 0;
		this.CreateTime = in.readString();
	}

	public static final Creator<OfPayInfo> CREATOR = new OfPayInfoCreator();
}
