/*
 * Stand-in for the app's own backend, the community services (com.dorsario.lock.community): the
 * property bills of a resident (/Property/GetPropertyBillList). StandInServer hands it the paths it
 * does not serve itself. Payment is never made here, so bills stay unpaid (Status 0); an order for
 * them (/Payment/pay, ProductType 1) waits in /Order/GetNoPaymentOrderList until it is cancelled or
 * runs out, and /Order/GetOrderList lists the paid ones a test seeds. Visitor passes
 * (/VisitorInvite/*): an invite made by a resident, received by the user with the visitor's phone,
 * revoked (State 3) by its maker, deleted from either side's history, verified when scanned.
 * Coupons (/Account/*Coupon*): offered to every user until received; a received one is valid until
 * its EndTime, then listed as invalid; the valid ones are offered at payment (/Order/GetInfoForPayment,
 * here and in ParkServices and SpaceServices); an order made with one (/Payment/pay CouponId: property,
 * parking and utility fees) is less its value and uses it up. Phone top-up and utility bills (/V3/PayOfLife/YJF/*): a
 * product per number (or bill key) and amount, ordered through PayOrders (ProductType 3 phone, 4
 * utility bills), listed in the order history with its order's state (the detail with its time and
 * the channel it was charged on); no payment is ever made.
 * Utility companies per city and type give the cities (/GetCities), a city's types and companies; a
 * queried bill's account is kept in the user's accounts (/GetUserAccounts). The weather
 * (/Life/Weather) of the city sent, from what is kept per city; an error for a city without it.
 */
package com.dorsario.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class CommunityServices {
    /** Property bills, each with the owner's UserId and Status (0 unpaid, 1 paid). */
    final List<JsonObject> propertyBills = new ArrayList<>();
    /** Visitor passes, each with its maker's UserId, State (1 valid, 3 revoked) and who deleted it. */
    final List<JsonObject> invites = new ArrayList<>();
    private int nextId;
    /** Top-up and utility-bill products by ProductId: Type (1 water, 2 power, 3 gas, 4 phone), BillKey, PayAmount. */
    final java.util.Map<String, JsonObject> products = new java.util.LinkedHashMap<>();
    final PayOrders orders = new PayOrders(order -> { });
    /** Utility bills owed to a company: Type, CityId, CompanyId, CompanyName, BillKey, CustomerName, PayAmount. */
    final List<JsonObject> utilityBills = new ArrayList<>();
    /** Utility companies: CityId, Name (the city's), Type, CompanyId, CompanyName, TradeStart, TradeEnd; a city serves the types its companies take. */
    final List<JsonObject> utilityCompanies = new ArrayList<>();
    /** The utility accounts users queried a bill for: the company's fields, BillKey, Id, UserId. */
    final List<JsonObject> utilityAccounts = new ArrayList<>();
    /** Property announcements per village (Id, Title, Content, InsertTime); read marks are kept by OfficeServices. */
    final List<JsonObject> announcements = new ArrayList<>();
    /** Office messages: UserId, BusinessType, Title, Content, TemplateId, CreateTime; Status 10 once marked read. */
    final List<JsonObject> officeMessages = new ArrayList<>();
    /** Family care: the code sent to each invited phone (per carer), the checked invites, the cared-for people. */
    final java.util.Map<String, String> careCodes = new java.util.HashMap<>();
    private final java.util.Set<String> careChecked = new java.util.HashSet<>();
    final List<JsonObject> custodians = new ArrayList<>();
    /** The weather now per city name (WeatherInfo: Temperature, WeatherName). */
    final Map<String, JsonObject> weather = new java.util.HashMap<>();
    private final OfficeServices office;
    private final java.util.function.Supplier<java.util.Collection<StandInServer.User>> users;

    CommunityServices(OfficeServices office, java.util.function.Supplier<java.util.Collection<StandInServer.User>> users) {
        this.office = office;
        this.users = users;
    }

    /** A mobile number's operator, from its first three digits. */
    private static String operator(String tel) {
        String p = tel.length() < 3 ? "" : tel.substring(0, 3);
        if ("130 131 132 145 155 156 166 175 176 185 186".contains(p)) {
            return "China Unicom";
        }
        if ("133 149 153 173 177 180 181 189 199".contains(p)) {
            return "China Telecom";
        }
        return "China Mobile";
    }

    /** An order of the history as OrderHistoryBean reads it (Status 0 paying, 2 cancelled, 3 paid). */
    private JsonObject historyRow(JsonObject order) {
        JsonObject product = products.get(order.get("ProductId").getAsString());
        JsonObject row = new JsonObject();
        int status = order.get("Status").getAsInt();
        row.addProperty("OrderNo", order.get("OrderNo").getAsString());
        row.addProperty("Status", status == PayOrders.PAID ? 3 : status == PayOrders.CANCELLED ? 2 : 0);
        row.addProperty("BillKey", product.get("BillKey").getAsString());
        row.addProperty("PayAmount", product.get("PayAmount").getAsString());
        row.addProperty("Type", product.get("Type").getAsInt());
        row.addProperty("Operator", operator(product.get("BillKey").getAsString()));
        row.addProperty("AddTime", order.get("CreateTime").getAsLong());
        return row;
    }

    /** Coupons on offer, each with the UserIds that received it under "ReceivedBy". */
    final List<JsonObject> coupons = new ArrayList<>();
    /** The town map image's URL and its merchants (Id, Name, Lan, Lon on the image, Type 1 coffee … 5 school). */
    String townMapUrl;
    final List<JsonObject> merchants = new ArrayList<>();

    /** Coupons of the given kind: offered (not received, not expired), valid or invalid (received). */
    private JsonObject coupons(StandInServer.User me, String kind) {
        JsonArray list = new JsonArray();
        long now = System.currentTimeMillis() / 1000;
        for (JsonObject c : coupons) {
            boolean received = c.getAsJsonArray("ReceivedBy").contains(new com.google.gson.JsonPrimitive(me.id));
            boolean used = c.has("UsedBy") && c.getAsJsonArray("UsedBy").contains(new com.google.gson.JsonPrimitive(me.id));
            boolean expired = c.get("EndTime").getAsLong() < now || used;
            if (kind.equals("unreceive") ? !received && !expired : received && kind.equals("invalid") == expired) {
                JsonObject copy = c.deepCopy();
                copy.remove("ReceivedBy");
                copy.remove("UsedBy");
                if (received && !expired) {
                    // shown at a shop, whose scan checks it (/Advertisement/CheckCouponQR)
                    copy.addProperty("QRCode", "terminus://offline_coupon?code=" + c.get("Id").getAsString() + "." + me.id);
                }
                list.add(copy);
            }
        }
        return page(list);
    }

    /** The user's valid vouchers, as /Order/GetInfoForPayment offers them (CouponList) for any product. */
    JsonArray vouchers(StandInServer.User me) {
        return coupons(signedIn(me), "valid").getAsJsonArray("DataList");
    }

    /** The value of the user's valid voucher with this id (0 for none), which an order takes: used from then on. */
    double takeVoucher(StandInServer.User me, String couponId) {
        for (JsonElement v : vouchers(me)) {
            if (v.getAsJsonObject().get("Id").getAsString().equals(couponId)) {
                for (JsonObject c : coupons) {
                    if (c.get("Id").getAsString().equals(couponId)) {
                        if (!c.has("UsedBy")) {
                            c.add("UsedBy", new JsonArray());
                        }
                        c.getAsJsonArray("UsedBy").add(me.id);
                    }
                }
                return v.getAsJsonObject().get("Amount").getAsDouble();
            }
        }
        return 0;
    }

    /** A list's answer: all its rows on one page. */
    private static JsonObject page(JsonArray list) {
        JsonObject page = new JsonObject();
        page.add("DataList", list);
        page.addProperty("Total", list.size());
        page.addProperty("IsLastPage", true);
        return page;
    }

    private static StandInServer.User signedIn(StandInServer.User me) {
        if (me == null) {
            throw new StandInServer.Reply(-92, "not logged in");
        }
        return me;
    }

    /** The invite with this ShareId that me made (sent) or was invited to (received). */
    private JsonObject invite(String shareId, StandInServer.User me) {
        for (JsonObject i : invites) {
            if (i.get("ShareId").getAsString().equals(shareId) && (i.get("UserId").getAsString().equals(me.id)
                    || i.get("VisitorPhone").getAsString().equals(me.phone))) {
                return i;
            }
        }
        throw new StandInServer.Reply(StandInServer.ERROR, "no such pass");
    }

    /** An invite as its list shows it: State 2 once its end time has passed. */
    private static JsonObject shown(JsonObject invite) {
        JsonObject copy = invite.deepCopy();
        copy.remove("DeletedBy");
        if (copy.get("State").getAsInt() == 1 && copy.get("EndTime").getAsLong() < System.currentTimeMillis() / 1000) {
            copy.addProperty("State", 2);
        }
        return copy;
    }

    /** The user's unpaid property bills with these Ids (comma-joined); refused if one is not. */
    private List<JsonObject> propertyBills(String ids, StandInServer.User me) {
        List<JsonObject> found = new ArrayList<>();
        for (String id : String.valueOf(ids).split(",")) {
            JsonObject hit = null;
            for (JsonObject bill : propertyBills) {
                if (bill.get("Id").getAsString().equals(id) && bill.get("UserId").getAsString().equals(me.id)
                        && bill.get("Status").getAsInt() == 0) {
                    hit = bill;
                }
            }
            if (hit == null) {
                throw new StandInServer.Reply(StandInServer.ERROR, "no unpaid bill " + id);
            }
            found.add(hit);
        }
        return found;
    }

    /** A property-fee order as PropertyOrderBean reads it (Status 0 unpaid, 2 cancelled, 3 paid), or null. */
    private JsonObject propertyOrder(JsonObject order) {
        if (order.get("ProductType").getAsInt() != 1) {
            return null;
        }
        JsonObject row = new JsonObject();
        int status = order.get("Status").getAsInt();
        row.addProperty("OrderNo", order.get("OrderNo").getAsString());
        row.addProperty("Status", status == PayOrders.PAID ? 3 : status);
        row.addProperty("ProductType", 1);
        row.addProperty("CreateTime", order.get("CreateTime").getAsLong());
        row.addProperty("ExpireTime", order.get("ExpireTime").getAsLong());
        row.addProperty("Amount", order.get("Amount").getAsDouble());
        row.addProperty("ThirdAmount", order.get("Amount").getAsDouble());
        JsonArray bills = new JsonArray();
        for (String id : order.get("ProductId").getAsString().split(",")) {
            for (JsonObject bill : propertyBills) {
                if (bill.get("Id").getAsString().equals(id)) {
                    bills.add(bill);
                }
            }
        }
        row.addProperty("ProductCount", bills.size());
        row.add("ProductList", bills);
        return row;
    }

    /** The village named, or when none is named the user's villages: those of the residential projects (/V3/Auth/Projects) and of the houses the user holds. */
    java.util.Set<String> villages(StandInServer.User me, String villageId) {
        if (villageId != null && !villageId.isEmpty()) {
            return java.util.Collections.singleton(villageId);
        }
        java.util.Set<String> ids = new java.util.LinkedHashSet<>();
        office.projects.stream().filter(p -> p.get("IsSmartOffice").getAsInt() <= 0)
                .forEach(p -> ids.add(p.get("ProjectId").getAsString()));
        me.houses.forEach(h -> ids.add(h[0]));
        return ids;
    }

    JsonElement route(String path, Map<String, String> f, StandInServer.User me) {
        JsonElement payment = orders.route(path, f);
        if (payment != null) {
            return payment;
        }
        switch (path) {
            case "/vsmo/event/dealevent/getdealeventlist": {
                // My to-dos: the make-up punch requests (OfficeServices) that wait for my approval.
                signedIn(me);
                JsonArray list = new JsonArray();
                for (JsonObject repair : office.repairs) {
                    String audit = repair.has("AuditInfo") && !repair.get("AuditInfo").isJsonNull() ? repair.get("AuditInfo").getAsString() : "[]";
                    boolean mine = false;
                    for (JsonElement node : JsonParser.parseString(audit).getAsJsonArray()) {
                        mine |= node.getAsJsonObject().get("StaffId").getAsString().equals(OfficeServices.staffId(me));
                    }
                    if (repair.get("Status").getAsInt() != 0 || !mine) {
                        continue;
                    }
                    JsonObject todo = new JsonObject();
                    todo.addProperty("Id", "todo" + repair.get("Id").getAsString());
                    todo.addProperty("Type", "2");
                    todo.addProperty("ApplyEventId", repair.get("Id").getAsString());
                    todo.addProperty("Content", repair.get("Explain").getAsString());
                    todo.addProperty("Status", "0");
                    todo.addProperty("CreateTime", repair.get("CreateTime").getAsString());
                    todo.addProperty("Applicant", repair.get("StaffId").getAsString());
                    for (StandInServer.User u : users.get()) {
                        if (OfficeServices.staffId(u).equals(repair.get("StaffId").getAsString())) {
                            todo.addProperty("ApplicantName", u.name == null ? u.phone : u.name);
                        }
                    }
                    list.add(todo);
                }
                return page(list);
            }
            case "/vsmo/message/app/selectmessage": {
                signedIn(me);
                JsonArray list = new JsonArray();
                for (JsonObject m : officeMessages) {
                    if (m.get("UserId").getAsString().equals(me.id) && m.get("BusinessType").getAsString().equals(f.get("BusinessType"))) {
                        JsonObject row = m.deepCopy();
                        row.addProperty("Status", office.readMarks.contains("message:" + m.get("Id").getAsString()) ? "10" : "0");
                        list.add(row);
                    }
                }
                return page(list);
            }
            case "/v3/custodian/invite": {
                String phone = f.getOrDefault("Phone", "");
                if (!phone.matches("\\d{6,15}") || phone.equals(signedIn(me).phone)) {
                    throw new StandInServer.Reply(StandInServer.ERROR, "not a phone number to care for");
                }
                careCodes.put(me.id + ":" + phone, String.format(java.util.Locale.ROOT, "%06d", new java.util.Random().nextInt(1000000)));
                return new JsonObject();
            }
            case "/v3/custodian/checkinvite": {
                String key = signedIn(me).id + ":" + f.get("Phone");
                if (f.get("Code") == null || !f.get("Code").equals(careCodes.get(key))) {
                    throw new StandInServer.Reply(StandInServer.ERROR, "wrong code");
                }
                careChecked.add(key);
                return new JsonObject();
            }
            case "/v3/custodian/save": {
                signedIn(me);
                JsonObject care = null;
                for (JsonObject c : custodians) {
                    if (c.get("Fphone").getAsString().equals(me.phone) && c.get("Cphone").getAsString().equals(f.get("Phone"))) {
                        care = c;
                    }
                }
                if (care == null) {
                    if (!careChecked.remove(me.id + ":" + f.get("Phone"))) {
                        throw new StandInServer.Reply(StandInServer.ERROR, "the invite was not confirmed with its code");
                    }
                    care = new JsonObject();
                    care.addProperty("Id", "C" + (++nextId));
                    care.addProperty("Fphone", me.phone);
                    care.addProperty("Cphone", f.get("Phone"));
                    care.addProperty("LastOpenTime", "0"); // one character: no door opened yet (no open logs here)
                    care.addProperty("IsDelete", "0");
                    custodians.add(care);
                }
                care.addProperty("Tag", f.get("Tag"));
                care.addProperty("NickName", f.get("Nickname"));
                care.addProperty("Status", f.get("Status"));
                care.addProperty("Starttime", f.get("StartTime"));
                care.addProperty("Endtime", f.get("EndTime"));
                return new JsonObject();
            }
            case "/v3/custodian/list": {
                signedIn(me);
                JsonArray list = new JsonArray();
                custodians.stream().filter(c -> c.get("Fphone").getAsString().equals(me.phone)).forEach(list::add);
                return list;
            }
            case "/v3/custodian/del":
                signedIn(me);
                custodians.removeIf(c -> c.get("Fphone").getAsString().equals(me.phone) && c.get("Cphone").getAsString().equals(f.get("Phone")));
                return new JsonObject();
            case "/life/weather": {
                JsonObject now = weather.get(f.get("CityName"));
                if (now == null) {
                    throw new StandInServer.Reply(StandInServer.ERROR, "no weather for " + f.get("CityName"));
                }
                JsonObject answer = new JsonObject();
                answer.addProperty("CityName", f.get("CityName"));
                answer.add("Realtime", now);
                answer.add("Future", new JsonArray());
                return answer;
            }
            case "/announcement/list": {
                java.util.Set<String> villages = villages(signedIn(me), f.get("VillageId"));
                JsonArray list = new JsonArray();
                for (JsonObject a : announcements) {
                    if (villages.contains(a.get("VillageId").getAsString())) {
                        JsonObject row = a.deepCopy();
                        row.addProperty("IsRead", office.readMarks.contains("announcement:" + a.get("Id").getAsString()) ? 1 : 0);
                        list.add(row);
                    }
                }
                return page(list);
            }
            case "/v3/payoflife/yjf/createtelorder": {
                JsonObject values = new JsonObject();
                JsonArray list = new JsonArray();
                for (int v : new int[]{10, 20, 30, 50, 100, 200}) {
                    list.add(v);
                }
                values.add("payValues", list);
                return values;
            }
            case "/v3/payoflife/yjf/getteldetails": {
                String tel = f.getOrDefault("Tel", "");
                if (!tel.matches("1\\d{10}")) {
                    throw new StandInServer.Reply(StandInServer.ERROR, "not a mobile number");
                }
                JsonObject mobile = new JsonObject();
                mobile.addProperty("Operator", operator(tel));
                mobile.addProperty("City", "");
                mobile.addProperty("Province", "");
                return mobile;
            }
            case "/v3/payoflife/yjf/querynormalorder": {
                signedIn(me);
                for (JsonObject bill : utilityBills) {
                    if (bill.get("Type").getAsString().equals(f.get("Type")) && bill.get("CompanyId").getAsString().equals(f.get("CompanyId"))
                            && bill.get("BillKey").getAsString().equals(f.get("BillKey"))) {
                        JsonObject owed = bill.deepCopy();
                        owed.addProperty("SeqNum", "Q" + (++nextId));
                        owed.addProperty("AmountLimit", "=");
                        owed.addProperty("Penalty", 0);
                        owed.add("Ext", new JsonArray()); // no extra items on the bill
                        for (JsonObject company : utilityCompanies) { // the queried account is kept for the user
                            if (company.get("CompanyId").getAsString().equals(f.get("CompanyId")) && utilityAccounts.stream().noneMatch(a ->
                                    a.get("UserId").getAsString().equals(me.id) && a.get("CompanyId").equals(company.get("CompanyId"))
                                            && a.get("BillKey").getAsString().equals(f.get("BillKey")))) {
                                JsonObject account = company.deepCopy();
                                account.addProperty("BillKey", f.get("BillKey"));
                                account.addProperty("UserId", me.id);
                                account.addProperty("Id", "A" + (++nextId));
                                utilityAccounts.add(account);
                            }
                        }
                        return owed;
                    }
                }
                throw new StandInServer.Reply(StandInServer.ERROR, "no bill for this number");
            }
            case "/v3/payoflife/yjf/getcities": {
                JsonArray cities = new JsonArray();
                java.util.Set<String> seen = new java.util.HashSet<>();
                for (JsonObject c : utilityCompanies) {
                    if (c.get("Type").getAsString().equals(f.get("Type")) && seen.add(c.get("CityId").getAsString())) {
                        JsonObject city = new JsonObject();
                        city.add("CityId", c.get("CityId"));
                        city.add("Name", c.get("Name"));
                        cities.add(city);
                    }
                }
                JsonObject result = new JsonObject();
                result.add("AllCityies", cities);
                result.add("HotCities", new JsonArray());
                return result;
            }
            case "/v3/payoflife/yjf/getcitytypes": {
                JsonObject result = new JsonObject();
                JsonArray types = new JsonArray();
                result.addProperty("CityId", "");
                for (JsonObject c : utilityCompanies) {
                    if ((c.get("CityId").getAsString().equals(f.get("CityId")) || c.get("Name").getAsString().equals(f.get("CityName")))
                            && !types.contains(new com.google.gson.JsonPrimitive(c.get("Type").getAsString()))) {
                        result.add("CityId", c.get("CityId"));
                        types.add(c.get("Type").getAsString());
                    }
                }
                result.add("Types", types);
                return result;
            }
            case "/v3/payoflife/yjf/getcompanies": {
                JsonArray list = new JsonArray();
                for (JsonObject c : utilityCompanies) {
                    if (c.get("Type").getAsString().equals(f.get("Type")) && c.get("CityId").getAsString().equals(f.get("CityId"))) {
                        list.add(c);
                    }
                }
                if (list.size() == 0) {
                    throw new StandInServer.Reply(StandInServer.ERROR, "no company of this type in this city");
                }
                return list;
            }
            case "/v3/payoflife/yjf/getuseraccounts": {
                JsonArray list = new JsonArray();
                for (JsonObject a : utilityAccounts) {
                    if (a.get("UserId").getAsString().equals(signedIn(me).id)) {
                        list.add(a);
                    }
                }
                return list;
            }
            case "/v3/payoflife/yjf/makeproductid": {
                signedIn(me);
                double amount = Double.parseDouble(f.get("PayAmount"));
                if (amount <= 0 || f.get("BillKey") == null || f.get("BillKey").isEmpty()) {
                    throw new StandInServer.Reply(StandInServer.ERROR, "no bill key or amount");
                }
                JsonObject product = new JsonObject();
                String id = "L" + (++nextId);
                product.addProperty("ProductId", id);
                product.addProperty("UserId", me.id);
                product.addProperty("Type", Integer.parseInt(f.get("Type")));
                product.addProperty("BillKey", f.get("BillKey"));
                product.addProperty("CompanyId", f.getOrDefault("CompanyId", ""));
                product.addProperty("PayAmount", String.format(java.util.Locale.ROOT, "%.2f", amount));
                products.put(id, product);
                JsonObject result = new JsonObject();
                result.addProperty("ProductId", id);
                return result;
            }
            case "/order/getnopaymentorderlist":
            case "/order/getorderlist": {
                // The property-fee orders of the user: unpaid ones still payable, or those of a Status (3 paid).
                if (!"1".equals(f.get("ProductType"))) {
                    return null;
                }
                signedIn(me);
                JsonArray list = new JsonArray();
                for (JsonObject order : orders.orders.values()) {
                    JsonObject row = propertyOrder(order);
                    if (row != null && order.get("UserId").getAsString().equals(me.id) && (path.equals("/order/getorderlist")
                            ? String.valueOf(row.get("Status")).equals(f.get("Status"))
                            : row.get("Status").getAsInt() == 0 && row.get("ExpireTime").getAsLong() > System.currentTimeMillis() / 1000)) {
                        list.add(row);
                    }
                }
                return page(list);
            }
            case "/order/getorderdetail": {
                JsonObject order = orders.orders.get(f.get("OrderNo"));
                if (order == null || !order.get("UserId").getAsString().equals(signedIn(me).id)) {
                    throw new StandInServer.Reply(StandInServer.ERROR, "no such order");
                }
                return propertyOrder(order);
            }
            case "/order/getinfoforpayment": {
                if ("1".equals(f.get("ProductType"))) {
                    double amount = 0;
                    for (JsonObject bill : propertyBills(f.get("ProductId"), signedIn(me))) {
                        amount += bill.get("Amount").getAsDouble();
                    }
                    JsonObject info = new JsonObject();
                    info.addProperty("Amount", amount);
                    info.addProperty("Balance", 0); // the stand-in keeps no wallet money to pay with
                    info.add("CouponList", vouchers(me));
                    return info;
                }
                JsonObject product = products.get(f.get("ProductId"));
                if (product == null) {
                    return null;
                }
                JsonObject info = new JsonObject();
                info.addProperty("Amount", product.get("PayAmount").getAsDouble());
                info.addProperty("Balance", 0); // the stand-in keeps no wallet money to pay with
                info.add("CouponList", vouchers(me));
                return info;
            }
            case "/payment/pay": {
                if ("1".equals(f.get("ProductType"))) {
                    // An order for the user's unpaid property bills (ProductId: their Ids, comma-joined).
                    double amount = 0;
                    for (JsonObject bill : propertyBills(f.get("ProductId"), signedIn(me))) {
                        amount += bill.get("Amount").getAsDouble();
                    }
                    JsonObject order = orders.create(1, f.get("ProductId"), amount - takeVoucher(me, f.get("CouponId")), me);
                    JsonObject result = new JsonObject();
                    result.addProperty("OrderNo", order.get("OrderNo").getAsString());
                    result.addProperty("ExpireTime", order.get("ExpireTime").getAsString());
                    return result;
                }
                JsonObject product = products.get(f.get("ProductId"));
                if (product == null || !("3".equals(f.get("ProductType")) || "4".equals(f.get("ProductType")))) {
                    return null;
                }
                if (!product.get("UserId").getAsString().equals(signedIn(me).id)) {
                    throw new StandInServer.Reply(StandInServer.ERROR, "not your product");
                }
                JsonObject order = orders.create(Integer.parseInt(f.get("ProductType")), f.get("ProductId"),
                        product.get("PayAmount").getAsDouble() - takeVoucher(me, f.get("CouponId")), me);
                JsonObject result = new JsonObject();
                result.addProperty("OrderNo", order.get("OrderNo").getAsString());
                return result;
            }
            case "/v3/payoflife/yjf/orderhistory": {
                signedIn(me);
                JsonArray list = new JsonArray();
                for (JsonObject order : orders.orders.values()) {
                    JsonObject row = order.get("UserId").getAsString().equals(me.id) ? historyRow(order) : null;
                    String type = f.get("Type") == null || f.get("Type").isEmpty() ? null : f.get("Type");
                    if (row != null && (type == null ? row.get("Type").getAsInt() != 4 : row.get("Type").getAsString().equals(type))) {
                        list.add(row);
                    }
                }
                return page(list);
            }
            case "/v3/payoflife/yjf/orderdetail": {
                JsonObject order = orders.orders.get(f.get("OrderNo"));
                if (order == null || !order.get("UserId").getAsString().equals(signedIn(me).id)) {
                    throw new StandInServer.Reply(StandInServer.ERROR, "no such order");
                }
                JsonObject detail = historyRow(order);
                detail.addProperty("ProductType", order.get("ProductType").getAsString());
                detail.addProperty("Amount", order.get("Amount").getAsDouble());
                detail.addProperty("CreateTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.ROOT)
                        .format(new java.util.Date(order.get("CreateTime").getAsLong() * 1000)));
                detail.addProperty("ThirdChannel", order.has("ThirdChannel") ? order.get("ThirdChannel").getAsInt() : 0);
                detail.addProperty("BillNo", order.get("ProductId").getAsString());
                detail.add("ext", new JsonArray()); // no extra items on the bill, as its query answered
                return detail;
            }
            case "/property/getpropertybilllist": {
                if (me == null) {
                    throw new StandInServer.Reply(StandInServer.ERROR, "not logged in");
                }
                int status = f.get("Status") == null ? 0 : Integer.parseInt(f.get("Status"));
                JsonArray list = new JsonArray();
                for (JsonObject bill : propertyBills) {
                    if (bill.get("UserId").getAsString().equals(me.id) && bill.get("Status").getAsInt() == status) {
                        list.add(bill);
                    }
                }
                return page(list);
            }
            case "/visitorinvite/invite": {
                signedIn(me);
                JsonObject i = new JsonObject();
                i.addProperty("ShareId", "S" + (++nextId));
                i.addProperty("UserId", me.id);
                i.addProperty("InviteName", me.name == null ? me.phone : me.name);
                i.addProperty("InvitePhone", me.phone);
                for (String k : new String[]{"VisitorPhone", "VisitorName", "VisitorType", "InviteType", "VillageId",
                        "BuildingId", "FloorId", "HouseId"}) {
                    i.addProperty(k, f.get(k) == null ? "" : f.get(k));
                }
                i.addProperty("StartTime", Long.parseLong(f.get("StartTime")));
                i.addProperty("EndTime", Long.parseLong(f.get("EndTime")));
                i.addProperty("Address_2", f.get("HouseId"));
                i.addProperty("Credential", java.util.UUID.randomUUID().toString());
                i.addProperty("State", 1);
                i.addProperty("View", "0");
                i.add("DeletedBy", new JsonArray());
                invites.add(i);
                return shown(i);
            }
            case "/visitorinvite/invitehistory":
            case "/visitorinvite/visitorhistory": {
                signedIn(me);
                boolean sent = path.endsWith("invitehistory");
                JsonArray list = new JsonArray();
                for (JsonObject i : invites) {
                    boolean mine = sent ? i.get("UserId").getAsString().equals(me.id) : i.get("VisitorPhone").getAsString().equals(me.phone);
                    if (mine && !i.getAsJsonArray("DeletedBy").contains(new com.google.gson.JsonPrimitive(me.id))) {
                        list.add(shown(i));
                    }
                }
                return page(list);
            }
            case "/visitorinvite/inviteinfo":
                return shown(invite(f.get("ShareId"), signedIn(me)));
            case "/visitorinvite/view":
                invite(f.get("ShareId"), signedIn(me)).addProperty("View", "1");
                return new JsonObject();
            case "/visitorinvite/cancelinvite": {
                JsonObject i = invite(f.get("ShareId"), signedIn(me));
                if (!i.get("UserId").getAsString().equals(me.id)) {
                    throw new StandInServer.Reply(StandInServer.ERROR, "only its maker revokes a pass");
                }
                i.addProperty("State", 3);
                return new JsonObject();
            }
            case "/visitorinvite/deletehistory":
                invite(f.get("ShareId"), signedIn(me)).getAsJsonArray("DeletedBy").add(me.id);
                return new JsonObject();
            case "/visitorinvite/visitorverify": {
                signedIn(me);
                for (JsonObject i : invites) {
                    if (i.get("Credential").getAsString().equals(f.get("Credential")) && i.get("State").getAsInt() == 1) {
                        if (shown(i).get("State").getAsInt() == 2) {
                            throw new StandInServer.Reply(-3, "this pass has expired");
                        }
                        return new com.google.gson.JsonPrimitive(i.get("VisitorName").getAsString() + " may enter");
                    }
                }
                throw new StandInServer.Reply(StandInServer.ERROR, "no valid pass with this code");
            }
            case "/advertisement/checkcouponqr": {
                // A shop scans a received coupon's code: used once, within its time (-2 late, -3 used, -5 bad code).
                signedIn(me);
                String[] code = String.valueOf(f.get("Code")).split("\\.", 2);
                for (JsonObject c : coupons) {
                    if (code.length == 2 && c.get("Id").getAsString().equals(code[0])
                            && c.getAsJsonArray("ReceivedBy").contains(new com.google.gson.JsonPrimitive(code[1]))) {
                        if (!c.has("UsedBy")) {
                            c.add("UsedBy", new JsonArray());
                        }
                        if (c.getAsJsonArray("UsedBy").contains(new com.google.gson.JsonPrimitive(code[1]))) {
                            throw new StandInServer.Reply(-3, "this coupon has been used");
                        }
                        if (c.get("EndTime").getAsLong() < System.currentTimeMillis() / 1000) {
                            throw new StandInServer.Reply(-2, "this coupon has expired");
                        }
                        c.getAsJsonArray("UsedBy").add(code[1]);
                        JsonObject copy = c.deepCopy();
                        copy.remove("ReceivedBy");
                        copy.remove("UsedBy");
                        return copy;
                    }
                }
                throw new StandInServer.Reply(-5, "no such coupon code");
            }
            case "/v3/snowcity/merchantlist": {
                signedIn(me);
                if (townMapUrl == null) {
                    throw new StandInServer.Reply(StandInServer.ERROR, "no town map");
                }
                JsonObject info = new JsonObject();
                info.addProperty("url", townMapUrl);
                JsonArray items = new JsonArray();
                merchants.forEach(items::add);
                info.add("items", items);
                return info;
            }
            case "/account/getunreceivecouponlist":
                return coupons(signedIn(me), "unreceive");
            case "/account/getvalidcouponlist":
                return coupons(signedIn(me), "valid");
            case "/account/getinvalidcouponlist":
                return coupons(signedIn(me), "invalid");
            case "/account/receivecoupon": {
                signedIn(me);
                for (JsonObject c : coupons) {
                    if (c.get("Id").getAsString().equals(f.get("CouponId"))) {
                        if (c.get("EndTime").getAsLong() < System.currentTimeMillis() / 1000) {
                            throw new StandInServer.Reply(StandInServer.ERROR, "this coupon has expired");
                        }
                        if (!c.getAsJsonArray("ReceivedBy").contains(new com.google.gson.JsonPrimitive(me.id))) {
                            c.getAsJsonArray("ReceivedBy").add(me.id);
                        }
                        JsonObject copy = c.deepCopy();
                        copy.remove("ReceivedBy");
                        return copy;
                    }
                }
                throw new StandInServer.Reply(StandInServer.ERROR, "no such coupon");
            }
            default:
                return null;
        }
    }
}
