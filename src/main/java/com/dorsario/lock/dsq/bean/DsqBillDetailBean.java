/*
 * Holds one bill's details as plain public fields: amount, status and order values as strings, and
 * the pay, bill-period and due times as long numbers.
 */
package com.dorsario.lock.dsq.bean;

public class DsqBillDetailBean {
    public String HouseName;
    public String IsCreateOrder;
    public String ThirdChannelName;
    public String FeeType;
    public String BillStatus;
    public String OrderId;
    public String FeeTypeName;
    public String Amount;
    public String OrderNo;
    public String StatusName;
    public String Remark;
    public long PayTime;
    public long BillTimeEnd;
    public long BillTimeStart;
    public long DueTime;
}
