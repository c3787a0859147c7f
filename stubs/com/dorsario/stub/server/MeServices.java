/*
 * Stand-in for the app's own backend, the part the Me tab reaches (com.dorsario.lock.user,
 * .setting): the dashboard counts and the account, feedback, the wallet's trades, following, fans,
 * likes and the blacklist. StandInServer hands it the paths it does not serve itself; it keeps what
 * the app sends in memory and answers from it.
 */
package com.dorsario.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

final class MeServices {
    /** Whom each user follows, by user id, in the order followed. */
    private final Map<String, Set<String>> following = new HashMap<>();
    /** Who liked each user, by user id. */
    private final Map<String, Set<String>> likedBy = new HashMap<>();
    /** Whom each user blocked, by user id. */
    private final Map<String, Set<String>> blocked = new HashMap<>();
    /** The feedback sent (/Feedback/CompleteFeedback), in order: UserId, ContactInfo, Content. */
    final List<JsonObject> feedback = new ArrayList<>();
    /** Each user's wallet trades, newest first, and balance. */
    private final Map<String, List<JsonObject>> trades = new HashMap<>();
    private final Map<String, Double> balances = new HashMap<>();

    /** A wallet trade for the user: type 0/1 spending, 2/3/99 income; moves the balance. */
    void addTrade(String userId, int type, String name, double amount) {
        double balance = balances.getOrDefault(userId, 0d) + (type <= 1 ? -amount : amount);
        balances.put(userId, balance);
        JsonObject trade = new JsonObject();
        trade.addProperty("Amount", amount);
        trade.addProperty("Balance", balance);
        trade.addProperty("TradeType", type);
        trade.addProperty("TradeTypeName", name);
        trade.addProperty("TradeCatagoryName", name);
        trade.addProperty("TradeTime", System.currentTimeMillis() / 1000);
        trades.computeIfAbsent(userId, k -> new ArrayList<>()).add(0, trade);
    }

    /**
     * The answer's Data for the paths of the Me tab, or null for other paths. me is the session's
     * user (null when the request has no valid session); users looks a user up by id.
     */
    JsonElement route(String path, Map<String, String> f, StandInServer.User me,
                      Function<String, StandInServer.User> users) {
        switch (path) {
            case "/v3/zhimawu/wode": {
                String id = user(me).id;
                JsonObject bean = account(id);
                bean.addProperty("ConcernUserNum", set(following, id).size());
                bean.addProperty("ConcernByUserNum", followersOf(id).size());
                bean.addProperty("LikeByUserNum", set(likedBy, id).size());
                return bean;
            }
            case "/account/getaccountinfo":
                return account(user(me).id);
            case "/feedback/completefeedback": {
                String content = f.get("Content");
                if (content == null || content.trim().isEmpty()) {
                    throw new StandInServer.Reply(StandInServer.ERROR, "feedback is empty");
                }
                JsonObject row = new JsonObject();
                row.addProperty("UserId", user(me).id);
                row.addProperty("ContactInfo", f.get("ContactInfo"));
                row.addProperty("Content", content);
                feedback.add(row);
                return new JsonObject();
            }
            case "/coinbank/findtradelist": {
                List<JsonObject> rows = trades.getOrDefault(user(me).id, new ArrayList<>());
                int size = Math.max(1, intOf(f.get("PageSize"), 20));
                int index = Math.max(1, intOf(f.get("PageIndex"), 1));
                JsonArray list = new JsonArray();
                for (int i = (index - 1) * size; i < Math.min(rows.size(), index * size); i++) {
                    list.add(rows.get(i));
                }
                JsonObject page = new JsonObject();
                page.add("DataList", list);
                page.addProperty("Total", rows.size());
                page.addProperty("IsLastPage", index * size >= rows.size());
                return page;
            }
            case "/v3/zhimawu/concern":
                set(following, user(me).id).add(other(users, f.get("ConcernUserId")).id);
                return new JsonPrimitive("");
            case "/v3/zhimawu/cancelconcern":
                set(following, user(me).id).remove(f.get("ConcernUserId"));
                return new JsonPrimitive("");
            case "/v3/zhimawu/like":
                set(likedBy, other(users, f.get("LikeUserId")).id).add(user(me).id);
                return new JsonPrimitive("");
            case "/v3/zhimawu/blockuser":
                set(blocked, user(me).id).add(other(users, f.get("BlockUserId")).id);
                return new JsonObject();
            case "/v3/zhimawu/cancelblock":
                set(blocked, user(me).id).remove(f.get("BlockUserId"));
                return new JsonPrimitive("");
            case "/v3/zhimawu/myconcernlist": {
                String id = user(me).id;
                return page(set(following, id), id, users);
            }
            case "/v3/zhimawu/myfanslist": {
                String id = user(me).id;
                return page(followersOf(id), id, users);
            }
            case "/v3/zhimawu/likemelist": {
                String id = user(me).id;
                return page(set(likedBy, id), id, users);
            }
            case "/v3/zhimawu/myblocklist": {
                String id = user(me).id;
                return page(set(blocked, id), id, users);
            }
            default:
                return null;
        }
    }

    private JsonObject account(String id) {
        JsonObject bean = new JsonObject();
        bean.addProperty("Balance", balances.getOrDefault(id, 0d));
        bean.addProperty("CouponCount", 0);
        bean.addProperty("Score", 0);
        return bean;
    }

    private Set<String> followersOf(String id) {
        Set<String> fans = new LinkedHashSet<>();
        following.forEach((follower, followed) -> {
            if (followed.contains(id)) fans.add(follower);
        });
        return fans;
    }

    /** The users of the ids as SocialUserBean/ConcernBean rows, seen from the user me. */
    private JsonObject page(Set<String> ids, String me, Function<String, StandInServer.User> users) {
        JsonArray list = new JsonArray();
        for (String id : ids) {
            StandInServer.User u = users.apply(id);
            if (u == null) continue;
            JsonObject row = new JsonObject();
            row.addProperty("UserId", u.id);
            row.addProperty("NickName", u.nickname != null ? u.nickname : u.name);
            row.addProperty("PhotoUrl", u.photoUrl);
            row.addProperty("Concern", set(following, me).contains(u.id));
            row.addProperty("ConcernMe", set(following, u.id).contains(me));
            list.add(row);
        }
        JsonObject page = new JsonObject();
        page.add("DataList", list);
        page.addProperty("Total", list.size());
        page.addProperty("NextString", "");
        return page;
    }

    private static Set<String> set(Map<String, Set<String>> map, String id) {
        return map.computeIfAbsent(id, k -> new LinkedHashSet<>());
    }

    private static StandInServer.User user(StandInServer.User me) {
        if (me == null) {
            throw new StandInServer.Reply(StandInServer.ERROR, "not logged in or logged in elsewhere");
        }
        return me;
    }

    private static StandInServer.User other(Function<String, StandInServer.User> users, String id) {
        StandInServer.User user = id == null ? null : users.apply(id);
        if (user == null) {
            throw new StandInServer.Reply(StandInServer.ERROR, "no such user");
        }
        return user;
    }

    private static int intOf(String s, int fallback) {
        try {
            return s == null ? fallback : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
