/*
 * Stand-in for the app's own backend, the parts of the Pass tab and parking (com.dorsario.lock.pass,
 * .park): each user's cars (add, edit, delete), the parking records of those cars (filled by the
 * start command or a test, the way a car park's gate would), the car brands and series, and the
 * Pass tab's menu buttons, and the parking fee orders (PayOrders). StandInServer hands it the paths it does not serve itself; it keeps
 * what the app sends in memory and answers from it. A car in a car park (Status 1) owes the lot's
 * rate for every hour it has started there, and may leave until 15 minutes on (PreLeaveTime). The
 * user's valid vouchers are offered at payment. Nothing is ever paid here: records stay unpaid until
 * a test marks them paid.
 */
package com.dorsario.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

final class ParkServices {
    private final AtomicInteger ids = new AtomicInteger(8000);
    /** Cars (CarBean) by user id. */
    final Map<String, List<JsonObject>> cars = new LinkedHashMap<>();
    /** Parking records (ParkingRecordBean, plus Rate: the lot's fee per hour); PayStatus 0 unpaid, 1 paid. */
    final List<JsonObject> records = new ArrayList<>();
    /** Car brands (CarBrandBean) and their series (CarBrandSeriesBean) by brand id. */
    final List<JsonObject> brands = new ArrayList<>();
    final Map<String, List<JsonObject>> series = new LinkedHashMap<>();
    /** The Pass tab's buttons (PassMenuItem), for users with keys and without. */
    final List<JsonObject> menu = new ArrayList<>();
    /** Parking fee orders (ProductType 2, ProductId the record id); records stay unpaid. */
    final PayOrders orders = new PayOrders(order -> { });
    /** The user's valid vouchers (CommunityServices). */
    private final Function<StandInServer.User, JsonArray> vouchers;
    /** Takes the user's voucher with this id for an order: its value, 0 for none (CommunityServices). */
    private final java.util.function.ToDoubleBiFunction<StandInServer.User, String> takeVoucher;

    ParkServices(Function<StandInServer.User, JsonArray> vouchers, java.util.function.ToDoubleBiFunction<StandInServer.User, String> takeVoucher) {
        this.vouchers = vouchers;
        this.takeVoucher = takeVoucher;
    }

    /** A car entering a car park that charges rate per started hour: an unpaid record for that plate. */
    JsonObject enter(String parkingId, String parkingName, String plate, long enterTime, double rate) {
        JsonObject record = new JsonObject();
        record.addProperty("Id", String.valueOf(ids.incrementAndGet()));
        record.addProperty("ParkingId", parkingId);
        record.addProperty("ParkingName", parkingName);
        record.addProperty("PlateNumber", plate);
        record.addProperty("EnterTime", enterTime);
        record.addProperty("CreateTime", enterTime);
        record.addProperty("Rate", rate);
        record.addProperty("Status", 1);
        record.addProperty("PayStatus", 0);
        records.add(record);
        return priced(record);
    }

    /** An unpaid record as of now: the fee for each hour started since entry, and the time to leave by. */
    private static JsonObject priced(JsonObject record) {
        if (record.get("PayStatus").getAsInt() == 0) {
            long now = System.currentTimeMillis() / 1000;
            long hours = Math.max(1, (now - record.get("EnterTime").getAsLong() + 3599) / 3600);
            record.addProperty("Amount", hours * record.get("Rate").getAsDouble());
            record.addProperty("PreLeaveTime", now + 15 * 60);
        }
        return record;
    }

    void addSeries(int brandId, String brand, String firstLetter, int seriesId, String name) {
        if (!series.containsKey(String.valueOf(brandId))) {
            JsonObject b = new JsonObject();
            b.addProperty("Id", String.valueOf(brandId));
            b.addProperty("Name", brand);
            b.addProperty("FirstLetter", firstLetter);
            brands.add(b);
        }
        JsonObject one = new JsonObject();
        one.addProperty("Id", seriesId);
        one.addProperty("Name", name);
        one.addProperty("FirstLetter", firstLetter);
        one.addProperty("CarBrandId", brandId);
        one.addProperty("CarBrandFactoryId", brandId);
        one.addProperty("CarBrandFactoryName", brand);
        series.computeIfAbsent(String.valueOf(brandId), k -> new ArrayList<>()).add(one);
    }

    JsonElement route(String path, Map<String, String> f, StandInServer.User me) {
        JsonElement payment = orders.route(path, f);
        if (payment != null) {
            return payment;
        }
        switch (path) {
            case "/order/getinfoforpayment":
            case "/payment/pay": {
                if (!"2".equals(f.get("ProductType"))) {
                    return null;
                }
                JsonObject record = record(f.get("ProductId"));
                if (record.get("PayStatus").getAsInt() != 0) {
                    throw new StandInServer.Reply(StandInServer.ERROR, "this parking fee is paid");
                }
                JsonObject result = new JsonObject();
                if (path.equals("/payment/pay")) {
                    mine(me);
                    JsonObject order = orders.create(2, f.get("ProductId"),
                            record.get("Amount").getAsDouble() - takeVoucher.applyAsDouble(me, f.get("CouponId")), me);
                    result.addProperty("OrderNo", order.get("OrderNo").getAsString());
                    result.addProperty("ExpireTime", order.get("ExpireTime").getAsString());
                } else {
                    result.addProperty("Amount", record.get("Amount").getAsDouble());
                    result.addProperty("Balance", 0);
                    result.add("CouponList", vouchers.apply(me));
                    result.addProperty("IsTsl", false);
                }
                return result;
            }
            case "/v3/parking/listusercar":
                return page(mine(me));
            case "/v3/parking/newusercar": {
                List<JsonObject> list = mine(me);
                for (JsonObject car : list) {
                    if (car.get("PlateNumber").getAsString().equals(f.get("PlateNumber"))) {
                        throw new StandInServer.Reply(StandInServer.ERROR, "this car is already added");
                    }
                }
                JsonObject car = new JsonObject();
                car.addProperty("Id", String.valueOf(ids.incrementAndGet()));
                car.addProperty("UserId", me.id);
                fill(car, f);
                list.add(car);
                JsonObject result = new JsonObject();
                result.addProperty("Id", car.get("Id").getAsString());
                return result;
            }
            case "/v3/parking/editusercar": {
                JsonObject car = car(me, f.get("Id"));
                fill(car, f);
                return new com.google.gson.JsonPrimitive(car.get("Id").getAsString());
            }
            case "/v3/parking/deleteusercar": {
                mine(me).remove(car(me, f.get("Id")));
                return new JsonObject();
            }
            case "/v3/parking/carbrandlist": {
                JsonArray list = new JsonArray();
                brands.forEach(list::add);
                return list;
            }
            case "/v3/parking/carbrandfactoryserieslist": {
                JsonArray list = new JsonArray();
                series.getOrDefault(f.get("CarBrandId"), new ArrayList<>()).forEach(list::add);
                return list;
            }
            case "/v3/parking/getpaymentparkingrecordlist": {
                JsonArray list = new JsonArray();
                for (JsonObject record : records) {
                    if (ownsPlate(me, record.get("PlateNumber").getAsString())) {
                        list.add(priced(record));
                    }
                }
                return page(list);
            }
            case "/v3/parking/getprepaymentparkingrecordlist": {
                JsonArray list = new JsonArray();
                String parkingId = f.get("ParkingId");
                for (JsonObject record : records) {
                    boolean match = parkingId == null || parkingId.isEmpty()
                            ? ownsPlate(me, record.get("PlateNumber").getAsString())
                            : parkingId.equals(record.get("Id").getAsString());
                    if (match && record.get("PayStatus").getAsInt() == 0) {
                        list.add(priced(record));
                    }
                }
                return page(list);
            }
            case "/v3/parking/findparkingrecordbyplatenumber": {
                JsonArray list = new JsonArray();
                for (JsonObject record : records) {
                    if (record.get("PlateNumber").getAsString().equalsIgnoreCase(f.get("PlateNumber"))
                            && record.get("PayStatus").getAsInt() == 0) {
                        list.add(priced(record));
                    }
                }
                return page(list);
            }
            case "/v3/parking/getleavingparkingrecord":
                return record(f.get("ParkingId"));
            case "/v3/service/getbuttonlist": {
                boolean hasKey = "1".equals(f.get("HasKey"));
                JsonArray list = new JsonArray();
                for (JsonObject item : menu) {
                    if (hasKey || !item.has("NeedShare") || !item.get("NeedShare").getAsBoolean()) {
                        list.add(item);
                    }
                }
                return list;
            }
            default:
                return null;
        }
    }

    private JsonObject record(String id) {
        for (JsonObject record : records) {
            if (record.get("Id").getAsString().equals(id)) {
                return priced(record);
            }
        }
        throw new StandInServer.Reply(StandInServer.ERROR, "no such parking record");
    }

    private List<JsonObject> mine(StandInServer.User me) {
        if (me == null) {
            throw new StandInServer.Reply(StandInServer.ERROR, "not logged in or logged in elsewhere");
        }
        return cars.computeIfAbsent(me.id, k -> new ArrayList<>());
    }

    private JsonObject car(StandInServer.User me, String id) {
        for (JsonObject car : mine(me)) {
            if (car.get("Id").getAsString().equals(id)) {
                return car;
            }
        }
        throw new StandInServer.Reply(StandInServer.ERROR, "no such car");
    }

    private boolean ownsPlate(StandInServer.User me, String plate) {
        for (JsonObject car : mine(me)) {
            if (car.get("PlateNumber").getAsString().equalsIgnoreCase(plate)) {
                return true;
            }
        }
        return false;
    }

    /** Copies the car's fields from the form, with the names of the brand and series its ids name. */
    private void fill(JsonObject car, Map<String, String> f) {
        for (String key : new String[]{"PlateNumber", "EngineNumber", "VIN"}) {
            if (f.get(key) != null) {
                car.addProperty(key, f.get(key));
            }
        }
        for (String key : new String[]{"Color", "CarBrandId", "CarBrandFactorySeriesId"}) {
            if (f.get(key) != null) {
                car.addProperty(key, Integer.parseInt(f.get(key)));
            }
        }
        for (JsonObject one : series.getOrDefault(car.has("CarBrandId") ? car.get("CarBrandId").getAsString() : "", new ArrayList<>())) {
            if (car.has("CarBrandFactorySeriesId") && one.get("Id").getAsInt() == car.get("CarBrandFactorySeriesId").getAsInt()) {
                car.addProperty("CarBrandName", one.get("CarBrandFactoryName").getAsString());
                car.addProperty("CarBrandFactorySeriesName", one.get("Name").getAsString());
            }
        }
    }

    private static JsonObject page(List<JsonObject> rows) {
        JsonArray list = new JsonArray();
        rows.forEach(list::add);
        return page(list);
    }

    private static JsonObject page(JsonArray list) {
        JsonObject page = new JsonObject();
        page.add("DataList", list);
        page.addProperty("Total", list.size());
        return page;
    }
}
