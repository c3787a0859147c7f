/*
 * One device error log entry: an error code, two length fields, the error text and the time of the
 * error, kept both as seconds and as a formatted string.
 */
package com.calrovia.ble.bean;

import java.text.SimpleDateFormat;

public class DeviceLogObject {

	private long 	utc;	//错误时间 unit.second
	private String 	date;	//utc 转化为字符串显示
	private int 	errorCode;//错误代码
	private int 	len;//日志数据长度
	private int 	invertLen;	//日志数据长度(反码）
	private String 	errorContent;	//错误内容
	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}
	/**
	 * utc is in seconds, so multiplying by 1000 gives the milliseconds that SimpleDateFormat
	 * expects. date is formatted in the JVM's default time zone; for example, utc 60 in a UTC zone
	 * gives "1970-01-01 00:01:00". date changes only here.
	 */
	public void setUtc(long utc) {
		this.utc = utc;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
		date = sdf.format(utc*1000);  
	}
	@Override
	public String toString() {
		return "DeviceLogObject [utc=" + utc + ", date=" + date + ", errorCode=" + errorCode + ", len=" + len
				+ ", invertLen=" + invertLen + ", errorContent=" + errorContent + "]";
	}
	public void setInvertLen(int invertLen) {
		this.invertLen = invertLen;
	}
	public void setLen(int len) {
		this.len = len;
	}
	public void setErrorContent(String errorContent) {
		this.errorContent = errorContent;
	}
	
}
