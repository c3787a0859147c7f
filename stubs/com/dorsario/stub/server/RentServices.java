/*
 * Stand-in for the app's own backend, the rental bills (com.dorsario.lock.dsq): the fee types, the
 * bills a landlord makes for a tenant (one per fee item), the landlord's and the tenant's bill
 * lists, a bill's detail, editing, deleting and urging, the landlords' tenants, and the tenant's
 * orders for several bills (PayOrders). StandInServer hands it the paths it does not serve
 * itself; it keeps what the app sends in memory and answers from it. Payment is never made here,
 * so bills stay unpaid (Status 0); cancelling an order frees its bills.
 */
package com.dorsario.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

final class RentServices {
    private final AtomicInteger ids = new AtomicInteger(9000);
    /** Fee types offered when a bill is made (getPaymentType): id to name. */
    final Map<String, String> feeTypes = new LinkedHashMap<>();
    /** Bills; Status 0 unpaid, 1 paid; Urged counts the landlord's reminders. */
    final List<JsonObject> bills = new ArrayList<>();
    /** The landlords' rented houses (DsqBuildDataBean: House_Id, HouseName, LandlordPhone, Tenants). */
    final List<JsonObject> houses = new ArrayList<>();
    /** The tenants' orders (ProductType 7, ProductId the bill ids); cancelling one frees its bills. */
    final PayOrders orders = new PayOrders(order -> {
        for (JsonObject bill : bills) {
            if (order.get("OrderNo").getAsString().equals(bill.has("OrderNo") ? bill.get("OrderNo").getAsString() : null)) {
                bill.addProperty("IsCreateOrder", "0");
                bill.addProperty("OrderId", "0");
                bill.remove("OrderNo");
            }
        }
    });

    RentServices() {
        feeTypes.put("1", "Rent");
        feeTypes.put("2", "Water");
        feeTypes.put("3", "Electricity");
        feeTypes.put("4", "Property fee");
    }

    JsonElement route(String path, Map<String, String> f, StandInServer.User me) {
        JsonElement payment = orders.route(path, f);
        if (payment != null) {
            return payment;
        }
        switch (path) {
            case "/payment/pay": {
                if (!"7".equals(f.get("ProductType"))) {
                    return null;
                }
                signedIn(me);
                BigDecimal sum = BigDecimal.ZERO;
                List<JsonObject> mine = new ArrayList<>();
                for (String id : f.getOrDefault("ProductId", "").split(",")) {
                    JsonObject bill = bill(id);
                    if (!me.phone.equals(bill.get("TenantPhone").getAsString()) || bill.get("Status").getAsInt() != 0
                            || "1".equals(bill.get("IsCreateOrder").getAsString())) {
                        throw new StandInServer.Reply(StandInServer.ERROR, "bill " + id + " cannot be paid");
                    }
                    mine.add(bill);
                    sum = sum.add(bill.get("Amount").getAsBigDecimal());
                }
                JsonObject order = orders.create(7, f.get("ProductId"), sum.doubleValue(), me);
                order.addProperty("ProductCount", mine.size());
                for (JsonObject bill : mine) {
                    bill.addProperty("IsCreateOrder", "1");
                    bill.addProperty("OrderId", order.get("OrderNo").getAsString());
                    bill.addProperty("OrderNo", order.get("OrderNo").getAsString());
                }
                JsonObject result = new JsonObject();
                result.addProperty("OrderNo", order.get("OrderNo").getAsString());
                result.addProperty("ExpireTime", order.get("ExpireTime").getAsString());
                return result;
            }
            case "/v3/managebill/gettenantorderlist": {
                signedIn(me);
                // TenantStatus 0: the unpaid orders; -1: all of them (the records)
                JsonArray list = new JsonArray();
                for (JsonObject order : orders.orders.values()) {
                    int status = order.get("Status").getAsInt();
                    if (order.get("UserId").getAsString().equals(me.id)
                            && ("-1".equals(f.get("TenantStatus")) || status == PayOrders.UNPAID)) {
                        JsonObject row = order.deepCopy();
                        row.addProperty("expireTime", order.get("ExpireTime").getAsLong());
                        row.addProperty("StatusName", status == PayOrders.UNPAID ? "Unpaid"
                                : status == PayOrders.PAID ? "Paid" : "Cancelled");
                        list.add(row);
                    }
                }
                JsonObject page = new JsonObject();
                page.add("DataList", list);
                page.addProperty("Total", list.size());
                return page;
            }
            case "/v3/managebill/getownertenants": {
                signedIn(me);
                JsonArray list = new JsonArray();
                houses.stream().filter(h -> me.phone.equals(h.get("LandlordPhone").getAsString())).forEach(list::add);
                JsonObject page = new JsonObject();
                page.add("DataList", list);
                page.addProperty("Total", list.size());
                return page;
            }
            case "/v3/managebill/editbilldetail": {
                JsonObject bill = bill(f.get("BillOrderId"));
                if (bill.get("Status").getAsInt() != 0 || "1".equals(bill.get("IsCreateOrder").getAsString())) {
                    throw new StandInServer.Reply(StandInServer.ERROR, "an ordered or paid bill cannot be changed");
                }
                bill.addProperty("Amount", new BigDecimal(f.get("Amount")));
                bill.addProperty("BillTimeStart", Long.parseLong(f.getOrDefault("BillTimeStart", "0")));
                bill.addProperty("BillTimeEnd", Long.parseLong(f.getOrDefault("BillTimeEnd", "0")));
                if (f.get("Remark") != null) {
                    bill.addProperty("Remark", f.get("Remark"));
                }
                if (f.get("FeeType") != null) {
                    bill.addProperty("FeeType", f.get("FeeType"));
                    bill.addProperty("FeeTypeName", feeTypes.getOrDefault(f.get("FeeType"), f.get("FeeType")));
                }
                return new JsonObject();
            }
            case "/v3/managebill/gettenantorderdetail": {
                // the bills the order was made for (also when it was cancelled and they were freed)
                JsonObject order = orders.orders.get(f.get("OrderNO"));
                List<String> ids = order == null ? new ArrayList<>() : Arrays.asList(order.get("ProductId").getAsString().split(","));
                JsonArray list = new JsonArray();
                for (JsonObject bill : bills) {
                    if (ids.contains(bill.get("BillOrderId").getAsString())) {
                        list.add(bill);
                    }
                }
                JsonObject page = new JsonObject();
                page.add("DataList", list);
                page.addProperty("Total", list.size());
                return page;
            }
            case "/v3/managebill/getpaymenttype": {
                JsonObject types = new JsonObject();
                feeTypes.forEach(types::addProperty);
                return types;
            }
            case "/v3/managebill/createbill": {
                signedIn(me);
                JsonArray items = JsonParser.parseString(f.getOrDefault("Items", "[]")).getAsJsonArray();
                if (items.size() == 0) {
                    throw new StandInServer.Reply(StandInServer.ERROR, "a bill needs at least one fee item");
                }
                for (JsonElement element : items) {
                    JsonObject item = element.getAsJsonObject();
                    String feeType = item.get("FeeType").getAsString();
                    JsonObject bill = new JsonObject();
                    String id = String.valueOf(ids.incrementAndGet());
                    bill.addProperty("Id", id);
                    bill.addProperty("BillOrderId", id);
                    bill.addProperty("LandlordId", f.get("LandlordId"));
                    bill.addProperty("LandlordPhone", me.phone);
                    bill.addProperty("TenantId", f.get("TenantId"));
                    bill.addProperty("TenantPhone", f.get("TenantPhone"));
                    bill.addProperty("Phone", f.get("TenantPhone"));
                    bill.addProperty("FeeType", feeType);
                    bill.addProperty("FeeTypeName", feeTypes.getOrDefault(feeType, feeType));
                    bill.addProperty("Amount", new BigDecimal(item.get("Amount").getAsString()));
                    bill.addProperty("BillTimeStart", Long.parseLong(f.getOrDefault("BillTimeStart", "0")));
                    bill.addProperty("BillTimeEnd", Long.parseLong(f.getOrDefault("BillTimeEnd", "0")));
                    bill.addProperty("Remark", f.getOrDefault("Remark", ""));
                    bill.addProperty("CreateTime", System.currentTimeMillis() / 1000);
                    bill.addProperty("Status", 0);
                    bill.addProperty("BillStatus", 0);
                    bill.addProperty("StatusName", "Unpaid");
                    bill.addProperty("IsCreateOrder", "0");
                    bill.addProperty("OrderId", "0");
                    bill.addProperty("Urged", 0);
                    bills.add(bill);
                }
                return new JsonObject();
            }
            case "/v3/managebill/gettenantbilllist": {
                signedIn(me);
                JsonArray list = new JsonArray();
                BigDecimal sum = BigDecimal.ZERO;
                String tenantStatus = f.get("TenantStatus");
                for (JsonObject bill : bills) {
                    boolean match;
                    if (tenantStatus != null) {
                        // the tenant's own bills: 1 unpaid, 2 ordered but unpaid, 3 paid;
                        // with LandlordPhone the landlord's history: 2 still to collect, 3 collected
                        int status = bill.get("Status").getAsInt();
                        boolean ordered = "1".equals(bill.get("IsCreateOrder").getAsString());
                        boolean landlord = f.get("LandlordPhone") != null && !f.get("LandlordPhone").isEmpty();
                        match = me.phone.equals(bill.get(landlord ? "LandlordPhone" : "TenantPhone").getAsString())
                                && ("1".equals(tenantStatus) ? status == 0 && !ordered
                                : "2".equals(tenantStatus) ? status == 0 && (ordered || landlord)
                                : status == 1);
                    } else {
                        String tenantPhone = f.get("TenantPhone");
                        match = me.phone.equals(bill.get("LandlordPhone").getAsString())
                                && (tenantPhone == null || tenantPhone.isEmpty()
                                || tenantPhone.equals(bill.get("TenantPhone").getAsString()));
                    }
                    if (match) {
                        list.add(bill);
                        sum = sum.add(bill.get("Amount").getAsBigDecimal());
                    }
                }
                JsonObject page = new JsonObject();
                page.add("DataList", list);
                page.addProperty("Total", list.size());
                page.addProperty("IsLastPage", true);
                page.addProperty("SumAmount", sum.toPlainString());
                return page;
            }
            case "/v3/managebill/getbilldetail":
                return bill(f.get("BillOrderId"));
            case "/v3/managebill/deletebill": {
                JsonObject bill = bill(f.get("BillOrderId"));
                if (bill.get("Status").getAsInt() != 0) {
                    throw new StandInServer.Reply(StandInServer.ERROR, "a paid bill cannot be deleted");
                }
                bills.remove(bill);
                return new JsonObject();
            }
            case "/v3/managebill/urge": {
                JsonObject bill = bill(f.get("BillOrderId"));
                bill.addProperty("Urged", bill.get("Urged").getAsInt() + 1);
                return new JsonObject();
            }
            default:
                return null;
        }
    }

    private static void signedIn(StandInServer.User me) {
        if (me == null) {
            throw new StandInServer.Reply(StandInServer.ERROR, "not logged in or logged in elsewhere");
        }
    }

    private JsonObject bill(String id) {
        for (JsonObject bill : bills) {
            if (bill.get("BillOrderId").getAsString().equals(id)) {
                return bill;
            }
        }
        throw new StandInServer.Reply(StandInServer.ERROR, "no such bill");
    }
}
