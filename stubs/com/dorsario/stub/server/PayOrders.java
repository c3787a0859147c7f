/*
 * Stand-in for the app's own backend, the payment orders of one part (rental bills, parking, space
 * booking): /Payment/pay makes the order in the part's services class, which keeps it here;
 * /Payment/Continue gives the Ping++ charge for a channel (kept as the order's ThirdChannel), /Payment/CheckResult its state and
 * /Order/Cancel cancels it. No payment is ever made: an order stays unpaid until cancelled.
 * Each part has its own PayOrders and answers only for the order numbers it holds.
 */
package com.dorsario.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

final class PayOrders {
    /** Status of an order: 0 unpaid, 1 paid, 2 cancelled; CheckResult answers 3 for paid. */
    static final int UNPAID = 0, PAID = 1, CANCELLED = 2;
    private static final String[] CHANNELS = {"", "alipay", "wx", "upacp"};
    private static final AtomicInteger numbers = new AtomicInteger(100000);

    final Map<String, JsonObject> orders = new LinkedHashMap<>();
    private final Consumer<JsonObject> onCancel;

    PayOrders(Consumer<JsonObject> onCancel) {
        this.onCancel = onCancel;
    }

    /** A new unpaid order of the user for the product, payable for 15 minutes. */
    JsonObject create(int productType, String productId, double amount, StandInServer.User me) {
        JsonObject order = new JsonObject();
        String no = "P" + numbers.incrementAndGet();
        order.addProperty("OrderNo", no);
        order.addProperty("ProductType", productType);
        order.addProperty("ProductId", productId);
        order.addProperty("UserId", me.id);
        order.addProperty("Amount", amount);
        order.addProperty("CreateTime", System.currentTimeMillis() / 1000);
        order.addProperty("ExpireTime", System.currentTimeMillis() / 1000 + 15 * 60);
        order.addProperty("Status", UNPAID);
        orders.put(no, order);
        return order;
    }

    JsonElement route(String path, Map<String, String> f) {
        JsonObject order = orders.get(f.get("OrderNo"));
        if (order == null) {
            return null;
        }
        switch (path) {
            case "/payment/continue": {
                if (order.get("Status").getAsInt() != UNPAID) {
                    throw new StandInServer.Reply(StandInServer.ERROR, "the order can no longer be paid");
                }
                int channel = Integer.parseInt(f.getOrDefault("ThirdChannel", "1"));
                order.addProperty("ThirdChannel", channel);
                JsonObject charge = new JsonObject();
                charge.addProperty("id", "ch_" + order.get("OrderNo").getAsString());
                charge.addProperty("order_no", order.get("OrderNo").getAsString());
                charge.addProperty("amount", Math.round(order.get("Amount").getAsDouble() * 100));
                charge.addProperty("channel", CHANNELS[Math.max(0, Math.min(channel, 3))]);
                charge.addProperty("paid", false);
                JsonObject result = new JsonObject();
                result.addProperty("OrderNo", order.get("OrderNo").getAsString());
                result.addProperty("Charge", charge.toString());
                return result;
            }
            case "/payment/checkresult": {
                JsonObject result = new JsonObject();
                result.addProperty("PaymentStatus", order.get("Status").getAsInt() == PAID ? 3 : 1);
                return result;
            }
            case "/order/cancel": {
                if (order.get("Status").getAsInt() != UNPAID) {
                    throw new StandInServer.Reply(StandInServer.ERROR, "only an unpaid order can be cancelled");
                }
                order.addProperty("Status", CANCELLED);
                onCancel.accept(order);
                return new JsonObject();
            }
            default:
                return null;
        }
    }
}
