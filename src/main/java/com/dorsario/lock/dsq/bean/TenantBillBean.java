package com.dorsario.lock.dsq.bean;

import java.io.Serializable;

/** One bill of a tenant as the landlord's bill list shows it, and the tenant/landlord pair a new bill is made for. */
public class TenantBillBean implements Serializable {
    public String FullName;
    public String HouseHolderName;
    public String Phone;
    public String TenantId;
    public String LandlordId;
    public String BillOrderId;
    public String FeeTypeName;
    public String Status;
    public String StatusName;
    public String Amount;
    public String IsCreateOrder;
    public long BillTimeStart;
    public long BillTimeEnd;
}
