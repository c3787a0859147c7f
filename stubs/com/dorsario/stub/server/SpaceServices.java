/*
 * Stand-in for the app's own backend, the space booking (com.dorsario.lock.lanyuan): workstations,
 * offices and meeting rooms by city (filled by the start command or a test), their stock by day or
 * by hour, the user's bookers, space orders and the order history. StandInServer hands it the
 * paths it does not serve itself; it keeps what the app sends in memory and answers from it. An
 * order takes its stock when it is made and stays unpaid (Status 0) until it is cancelled (Status 2), which frees its stock.
 * Its payment (/Order/GetInfoForPayment, ProductType 5) offers the user's valid vouchers.
 */
package com.dorsario.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

/**
 * Serves space booking from in-memory maps, and lets payments (PayOrders) try each path first
 * before its own switch, which returns null for any path it does not know. order checks every unit
 * the booking covers (a day, or a GMT+8 hour for a meeting room) against the space's Stock in
 * taken, adds the count to those units, and creates a ProductType 5 payment order. The callback
 * given to PayOrders marks the matching order Status 2 and subtracts its count from the same units
 * that units() yields. stock reports Stock minus taken per day or hour slot. Failures are thrown
 * as StandInServer.Reply.
 */
final class SpaceServices {
    /** Hours a meeting room can be booked: 09:00 to 18:00, one slot an hour. */
    static final int FIRST_HOUR = 9, SLOTS = 9;

    private final AtomicInteger ids = new AtomicInteger(12000);
    /** Spaces (SpaceBookBean keys plus Id, CityId and Stock, the units there are; orders copy their place). Type 0 workstation, 1 office, 2 meeting room. */
    final Map<String, JsonObject> spaces = new LinkedHashMap<>();
    /** Units taken, by space id and then day ("yyyy-MM-dd") or hour slot ("yyyy-MM-dd HH"). */
    final Map<String, Map<String, Integer>> taken = new LinkedHashMap<>();
    /** Bookers (ScheduledPartyBean) by user id. */
    final Map<String, List<JsonObject>> bookers = new LinkedHashMap<>();
    /** Orders (WholeBean keys); Status 0 unpaid, 2 cancelled (the app reads 3 as paid). */
    final List<JsonObject> orders = new ArrayList<>();
    /** The payment orders of the space orders (ProductType 5); cancelling one frees its stock. */
    final PayOrders payments = new PayOrders(payment -> {
        for (JsonObject order : orders) {
            if (order.get("Id").getAsString().equals(payment.get("ProductId").getAsString())) {
                order.addProperty("Status", 2);
                Map<String, Integer> used = taken.get(order.get("SpaceId").getAsString());
                int count = Integer.parseInt(order.get("Count").getAsString());
                units(space(order.get("SpaceId").getAsString()), order.get("StartTime").getAsLong(), order.get("EndTime").getAsLong())
                        .forEach(unit -> used.merge(unit, -count, Integer::sum));
            }
        }
    });

    /** The user's valid vouchers (CommunityServices). */
    private final Function<StandInServer.User, JsonArray> vouchers;

    SpaceServices(Function<StandInServer.User, JsonArray> vouchers) {
        this.vouchers = vouchers;
    }

    JsonElement route(String path, Map<String, String> f, StandInServer.User me) {
        JsonElement payment = payments.route(path, f);
        if (payment != null) {
            return payment;
        }
        switch (path) {
            case "/payment/pay": {
                if (!"5".equals(f.get("ProductType"))) {
                    return null;
                }
                for (JsonObject order : orders) {
                    if (order.get("Id").getAsString().equals(f.get("ProductId")) && order.get("Status").getAsInt() == 0) {
                        JsonObject result = new JsonObject();
                        result.addProperty("OrderNo", order.get("OrderNo").getAsString());
                        return result;
                    }
                }
                throw new StandInServer.Reply(StandInServer.ERROR, "no unpaid space order " + f.get("ProductId"));
            }
            case "/order/getinfoforpayment": {
                if (!"5".equals(f.get("ProductType"))) {
                    return null;
                }
                for (JsonObject order : orders) {
                    if (order.get("Id").getAsString().equals(f.get("ProductId")) && order.get("UserId").getAsString().equals(signedIn(me).id)) {
                        JsonObject info = new JsonObject();
                        info.addProperty("Amount", order.get("Amount").getAsDouble());
                        info.addProperty("Balance", 0); // the stand-in keeps no wallet money to pay with
                        info.add("CouponList", vouchers.apply(me));
                        return info;
                    }
                }
                throw new StandInServer.Reply(StandInServer.ERROR, "no such space order " + f.get("ProductId"));
            }
            case "/v3/spacebook/getcitys": {
                JsonArray list = new JsonArray();
                spaces.values().stream().map(space -> space.get("CityId").getAsString()).distinct().forEach(id -> {
                    JsonObject city = new JsonObject();
                    city.addProperty("Id", id);
                    city.addProperty("Name", id);
                    list.add(city);
                });
                return list;
            }
            case "/v3/spacebook/getlist": {
                JsonArray list = new JsonArray();
                for (JsonObject space : spaces.values()) {
                    String city = f.get("CityId");
                    if (space.get("Type").getAsString().equals(f.get("Type"))
                            && (city == null || city.isEmpty() || city.equals(space.get("CityId").getAsString()))) {
                        list.add(space);
                    }
                }
                JsonObject page = new JsonObject();
                page.add("DataList", list);
                page.addProperty("Total", list.size());
                return page;
            }
            case "/v3/spacebook/spaceinfo":
                return space(f.get("SpaceId"));
            case "/v3/spacebook/spacenum":
                return stock(space(f.get("SpaceId")), f.get("Time"));
            case "/v3/spacebook/setbooker": {
                JsonObject booker = new JsonObject();
                booker.addProperty("Id", String.valueOf(ids.incrementAndGet()));
                booker.addProperty("UserId", signedIn(me).id);
                booker.addProperty("Type", Integer.parseInt(f.getOrDefault("Type", "0")));
                for (String key : new String[]{"Phone", "UserName", "CompanyNo", "CompanyName"}) {
                    booker.addProperty(key, f.getOrDefault(key, ""));
                }
                mine(me).add(booker);
                return new com.google.gson.JsonPrimitive(booker.get("Id").getAsString());
            }
            case "/v3/spacebook/getbookers": {
                JsonArray list = new JsonArray();
                mine(me).forEach(list::add);
                return list;
            }
            case "/v3/spacebook/delbooker":
                mine(me).removeIf(b -> b.get("Id").getAsString().equals(f.get("Id")));
                return new JsonObject();
            case "/v3/spacebook/getproductid":
                return order(f, signedIn(me));
            case "/v3/spacebook/historyorder": {
                JsonArray list = new JsonArray();
                for (JsonObject order : orders) {
                    String status = f.getOrDefault("Status", "-1");
                    if (order.get("UserId").getAsString().equals(signedIn(me).id)
                            && ("-1".equals(status) || status.equals(order.get("Status").getAsString()))) {
                        list.add(order);
                    }
                }
                JsonObject page = new JsonObject();
                page.add("DataList", list);
                page.addProperty("Total", list.size());
                return page;
            }
            case "/v3/spacebook/orderinfo":
                for (JsonObject order : orders) {
                    if (order.get("Id").getAsString().equals(f.get("SpaceBookId"))) {
                        return order;
                    }
                }
                throw new StandInServer.Reply(StandInServer.ERROR, "no such order");
            default:
                return null;
        }
    }

    /** A new order for the chosen days or hours, if the space still has a unit free for all of them. */
    private JsonObject order(Map<String, String> f, StandInServer.User me) {
        JsonObject space = space(f.get("SpaceId"));
        long start = Long.parseLong(f.getOrDefault("StartTime", "0"));
        long end = Long.parseLong(f.getOrDefault("EndTime", "0"));
        int count = Integer.parseInt(f.getOrDefault("Count", "1"));
        List<String> units = units(space, start, end);
        Map<String, Integer> used = taken.computeIfAbsent(space.get("Id").getAsString(), k -> new LinkedHashMap<>());
        int stock = space.get("Stock").getAsInt();
        for (String unit : units) {
            if (used.getOrDefault(unit, 0) + count > stock) {
                throw new StandInServer.Reply(StandInServer.ERROR, "the space is fully booked at " + unit);
            }
        }
        units.forEach(unit -> used.merge(unit, count, Integer::sum));
        JsonObject order = new JsonObject();
        String id = String.valueOf(ids.incrementAndGet());
        order.addProperty("Id", id);
        order.addProperty("OrderNo", payments.create(5, id, Double.parseDouble(f.getOrDefault("Amount", "0")), me).get("OrderNo").getAsString());
        order.addProperty("UserId", me.id);
        order.addProperty("SpaceId", space.get("Id").getAsString());
        order.addProperty("Name", space.get("Name").getAsString());
        order.addProperty("Type", space.get("Type").getAsInt());
        order.addProperty("Price", space.get("Price").getAsString());
        for (String key : new String[]{"ProvinceName", "CityName", "AreaName", "VillageName", "BuildingName", "FloorName", "Proportion"}) {
            order.addProperty(key, space.get(key).getAsString());
        }
        order.addProperty("Amount", f.getOrDefault("Amount", "0"));
        order.addProperty("Count", String.valueOf(count));
        order.addProperty("BookerInfoId", f.getOrDefault("BookerInfoId", ""));
        order.addProperty("StartTime", start);
        order.addProperty("EndTime", end);
        order.addProperty("CreateTime", System.currentTimeMillis() / 1000);
        order.addProperty("ExpireTime", System.currentTimeMillis() / 1000 + 15 * 60);
        order.addProperty("Status", 0);
        for (String key : new String[]{"Itype", "InvoiceType", "InvoiceTitle", "Address", "TaxPlayerCode", "PhoneNumber", "BankName", "BankAccount"}) {
            order.addProperty(key, f.getOrDefault(key, ""));
        }
        for (JsonObject booker : mine(me)) {
            if (booker.get("Id").getAsString().equals(f.get("BookerInfoId"))) {
                order.addProperty("BookerType", booker.get("Type").getAsInt());
                order.addProperty("UserName", booker.get("UserName").getAsString());
                order.addProperty("BookerPhone", booker.get("Phone").getAsString());
                order.addProperty("CompanyName", booker.get("CompanyName").getAsString());
            }
        }
        orders.add(order);
        JsonObject product = new JsonObject();
        product.addProperty("ProductId", id);
        return product;
    }

    /** The days (or, for a meeting room, the hours) from start to end, both in seconds. */
    private static List<String> units(JsonObject space, long start, long end) {
        boolean hourly = space.get("Type").getAsInt() == 2;
        SimpleDateFormat format = new SimpleDateFormat(hourly ? "yyyy-MM-dd HH" : "yyyy-MM-dd", Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        List<String> units = new ArrayList<>();
        long step = hourly ? 3600L : 86400L;
        for (long t = start; t < Math.max(end, start + 1); t += step) {
            units.add(format.format(t * 1000));
        }
        return units;
    }

    /**
     * Free units from the given time (seconds; 0 means now): for a meeting room seven days of hour
     * slots ("time" the day, "data" the slots with "time" and "count"), else three months of days
     * ("time" the month, "data" the days with "date" and "count").
     */
    private JsonArray stock(JsonObject space, String time) {
        long from = time == null || "0".equals(time) ? System.currentTimeMillis() : Long.parseLong(time) * 1000;
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"), Locale.ROOT);
        calendar.setTimeInMillis(from);
        Map<String, Integer> used = taken.getOrDefault(space.get("Id").getAsString(), new LinkedHashMap<>());
        int stock = space.get("Stock").getAsInt();
        JsonArray result = new JsonArray();
        if (space.get("Type").getAsInt() == 2) {
            for (int d = 0; d < 7; d++) {
                String day = String.format(Locale.ROOT, "%tF", calendar);
                JsonArray slots = new JsonArray();
                for (int h = 0; h < SLOTS; h++) {
                    JsonObject slot = new JsonObject();
                    slot.addProperty("time", String.format(Locale.ROOT, "%02d:00", FIRST_HOUR + h));
                    slot.addProperty("count", stock - used.getOrDefault(String.format(Locale.ROOT, "%s %02d", day, FIRST_HOUR + h), 0));
                    slots.add(slot);
                }
                JsonObject entry = new JsonObject();
                entry.addProperty("time", day);
                entry.add("data", slots);
                result.add(entry);
                calendar.add(Calendar.DATE, 1);
            }
        } else {
            for (int m = 0; m < 3; m++) {
                JsonObject month = new JsonObject();
                month.addProperty("time", String.format(Locale.ROOT, "%tY-%<tm", calendar));
                JsonArray days = new JsonArray();
                int today = calendar.get(Calendar.DATE);
                int last = calendar.getActualMaximum(Calendar.DATE);
                for (int d = today; d <= last; d++) {
                    calendar.set(Calendar.DATE, d);
                    String day = String.format(Locale.ROOT, "%tF", calendar);
                    JsonObject cell = new JsonObject();
                    cell.addProperty("date", day);
                    cell.addProperty("count", stock - used.getOrDefault(day, 0));
                    days.add(cell);
                }
                month.add("data", days);
                result.add(month);
                calendar.set(Calendar.DATE, 1);
                calendar.add(Calendar.MONTH, 1);
            }
        }
        return result;
    }

    private JsonObject space(String id) {
        JsonObject space = spaces.get(id);
        if (space == null) {
            throw new StandInServer.Reply(StandInServer.ERROR, "no such space");
        }
        return space;
    }

    private static StandInServer.User signedIn(StandInServer.User me) {
        if (me == null) {
            throw new StandInServer.Reply(StandInServer.ERROR, "not logged in or logged in elsewhere");
        }
        return me;
    }

    private List<JsonObject> mine(StandInServer.User me) {
        return bookers.computeIfAbsent(signedIn(me).id, k -> new ArrayList<>());
    }
}
