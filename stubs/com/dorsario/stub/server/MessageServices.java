/*
 * Stand-in for the app's own backend, the message share's lists (com.dorsario.lock.message): who
 * viewed the user's home page (visitors, recorded by addProfileVisit as the neighbour pages would),
 * and the notifications hub's parking records, one message per parking record of a car the user
 * added (ParkServices holds both). StandInServer hands it the paths it does not serve itself.
 * Also WeChat's side of WeChat login (api.weixin.qq.com/sns/...): a code is good only when the
 * test had WeChat authorise an open id (weChatAuthorise), and an open id logs in only once it was
 * bound to an account with that account's password; nothing here is checked against WeChat.
 * The message tab's counts: unread office messages per business type, unread announcements of the
 * user's villages (also the door inbox's S3 list, read once the board reported them).
 */
package com.dorsario.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class MessageServices {
    /** Visits (VisitorBean) by the visited user's id, oldest first. */
    final Map<String, List<JsonObject>> visits = new LinkedHashMap<>();
    private final ParkServices park;
    private final CommunityServices community;
    private final OfficeServices office;

    MessageServices(ParkServices park, CommunityServices community, OfficeServices office) {
        this.park = park;
        this.community = community;
        this.office = office;
    }

    /** The unread announcements (DBAnnounce) of the village, or of all the user's villages when none is named, oldest first. */
    private List<JsonObject> unreadAnnouncements(StandInServer.User me, String villageId) {
        java.util.Set<String> villages = community.villages(me, villageId);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : community.announcements) {
            if (villages.contains(a.get("VillageId").getAsString()) && !office.readMarks.contains("announcement:" + a.get("Id").getAsString())) {
                JsonObject row = a.deepCopy();
                row.addProperty("IsRead", 0);
                list.add(row);
            }
        }
        return list;
    }

    /** The door inbox's announcements (its S3 list): the user's unread ones newer than the sync token. */
    JsonArray announcements(StandInServer.User me, long after) {
        JsonArray list = new JsonArray();
        unreadAnnouncements(me, null).stream().filter(a -> a.get("Id").getAsLong() > after).forEach(list::add);
        return list;
    }

    /** Announcements the board showed (comma-separated ids) are read. */
    void readAnnouncements(StandInServer.User me, String ids) {
        if (ids != null && !ids.isEmpty()) {
            for (String id : ids.split(",")) {
                office.readMarks.add("announcement:" + id.trim());
            }
        }
    }

    void visit(StandInServer.User owner, StandInServer.User visitor) {
        JsonObject row = new JsonObject();
        row.addProperty("UserId", visitor.id);
        row.addProperty("NickName", visitor.nickname == null ? visitor.phone : visitor.nickname);
        row.addProperty("PhotoUrl", visitor.photoUrl);
        row.addProperty("CreateTime", System.currentTimeMillis() / 1000);
        visits.computeIfAbsent(owner.id, k -> new ArrayList<>()).add(row);
    }

    /** Authorisation codes WeChat handed out (code to open id), access tokens (token to open id), bound accounts. */
    private final Map<String, String> weChatCodes = new LinkedHashMap<>();
    private final Map<String, String> weChatTokens = new LinkedHashMap<>();
    private final Map<String, StandInServer.User> weChatBound = new LinkedHashMap<>();

    String weChatAuthorise(String openId) {
        String code = "wx" + Integer.toHexString(openId.hashCode()) + weChatCodes.size();
        weChatCodes.put(code, openId);
        return code;
    }

    /** WeChat's own answers (no envelope): the code exchange and the user info. */
    JsonObject weChat(String path, Map<String, String> q) {
        JsonObject answer = new JsonObject();
        String openId = path.endsWith("/access_token") ? weChatCodes.remove(String.valueOf(q.get("code")))
                : weChatTokens.get(String.valueOf(q.get("access_token")));
        if (openId == null || (path.endsWith("/userinfo") && !openId.equals(q.get("openid")))) {
            answer.addProperty("errcode", path.endsWith("/access_token") ? 40029 : 40001);
            answer.addProperty("errmsg", "invalid code or access_token");
            return answer;
        }
        answer.addProperty("openid", openId);
        if (path.endsWith("/access_token")) {
            String token = "at" + openId + weChatTokens.size();
            weChatTokens.put(token, openId);
            answer.addProperty("access_token", token);
            answer.addProperty("refresh_token", "rt" + token);
            answer.addProperty("expires_in", 7200);
            answer.addProperty("scope", "snsapi_userinfo");
        } else {
            answer.addProperty("nickname", "wx-" + openId);
            answer.addProperty("sex", 1);
            answer.addProperty("headimgurl", "");
        }
        return answer;
    }

    /** The account the open id was bound to; ErrorCode -1 (bind a phone first) when none is. */
    StandInServer.User weChatUser(Map<String, String> f) {
        String openId = weChatTokens.get(String.valueOf(f.get("AccessToken")));
        if (openId == null || !openId.equals(f.get("OpenID"))) {
            throw new StandInServer.Reply(-2, "WeChat authorisation is not valid");
        }
        StandInServer.User user = weChatBound.get(openId);
        if (user == null) {
            throw new StandInServer.Reply(StandInServer.ERROR, "bind this WeChat to a phone number first");
        }
        return user;
    }

    void weChatBind(Map<String, String> f, StandInServer.User user) {
        String openId = weChatTokens.get(String.valueOf(f.get("AccessToken")));
        if (openId == null || !openId.equals(f.get("OpenID"))) {
            throw new StandInServer.Reply(-2, "WeChat authorisation is not valid");
        }
        weChatBound.put(openId, user);
    }

    JsonElement route(String path, Map<String, String> f, StandInServer.User me) {
        switch (path) {
            case "/v3/zhimawu/viewerlist": {
                mine(me);
                JsonArray list = new JsonArray();
                List<JsonObject> rows = new ArrayList<>(visits.getOrDefault(me.id, new ArrayList<>()));
                java.util.Collections.reverse(rows); // newest first
                rows.forEach(list::add);
                return page(list);
            }
            case "/vsmo/message/app/countmessageofnoread": {
                // Per business type (4 attendance, 5 meetings, 6 notices ...): the unread count and the newest message.
                mine(me);
                Map<String, JsonObject> stats = new LinkedHashMap<>();
                for (JsonObject m : community.officeMessages) {
                    if (!m.get("UserId").getAsString().equals(me.id) || office.readMarks.contains("message:" + m.get("Id").getAsString())) {
                        continue;
                    }
                    JsonObject stat = stats.computeIfAbsent(m.get("BusinessType").getAsString(), type -> new JsonObject());
                    stat.addProperty("BusinessType", m.get("BusinessType").getAsString());
                    stat.addProperty("IdCount", String.valueOf(stat.has("IdCount") ? stat.get("IdCount").getAsInt() + 1 : 1));
                    JsonObject obj = new JsonObject();
                    obj.addProperty("Id", m.get("Id").getAsString());
                    obj.addProperty("Title", m.get("Title").getAsString());
                    stat.addProperty("MessageObjId", m.get("Id").getAsString());
                    stat.addProperty("CreateTime", m.get("CreateTime").getAsString());
                    stat.addProperty("Content", m.get("Content").getAsString());
                    stat.add("MessageObj", obj);
                }
                JsonArray list = new JsonArray();
                stats.values().forEach(list::add);
                return list;
            }
            case "/announcement/getunreadinfo": {
                mine(me);
                List<JsonObject> unread = unreadAnnouncements(me, f.get("VillageId"));
                JsonObject stat = new JsonObject();
                stat.addProperty("UnReadNumber", unread.size());
                if (!unread.isEmpty()) {
                    stat.add("UnReadData", unread.get(unread.size() - 1));
                }
                return stat;
            }
            case "/v3/notification/list": {
                mine(me);
                JsonArray list = new JsonArray();
                for (JsonObject record : park.records) {
                    String plate = record.get("PlateNumber").getAsString();
                    boolean owned = park.cars.getOrDefault(me.id, new ArrayList<>()).stream()
                            .anyMatch(car -> car.get("PlateNumber").getAsString().equalsIgnoreCase(plate));
                    if (owned) {
                        list.add(parkingMessage(me, record));
                    }
                }
                return page(list);
            }
            default:
                return null;
        }
    }

    private static JsonObject parkingMessage(StandInServer.User me, JsonObject record) {
        JsonObject content = new JsonObject();
        content.addProperty("Title", record.get("PayStatus").getAsInt() == 0 ? "Parking fee due" : "Parking fee paid");
        content.addProperty("Header", record.get("ParkingName").getAsString());
        content.addProperty("Footer", record.get("PlateNumber").getAsString());
        JsonArray body = new JsonArray();
        body.add(pair("Amount", record.get("Amount").getAsString()));
        body.add(pair("Entered", record.get("EnterTime").getAsString()));
        content.add("Body", body);
        JsonObject message = new JsonObject();
        message.addProperty("UserId", me.id);
        message.addProperty("Type", "1");
        message.addProperty("CreateTime", record.get("EnterTime").getAsLong());
        message.add("Content", content);
        return message;
    }

    private static JsonObject pair(String key, String value) {
        JsonObject row = new JsonObject();
        row.addProperty("Key", key);
        row.addProperty("Value", value);
        return row;
    }

    private static void mine(StandInServer.User me) {
        if (me == null) {
            throw new StandInServer.Reply(StandInServer.ERROR, "not logged in or logged in elsewhere");
        }
    }

    private static JsonObject page(JsonArray list) {
        JsonObject page = new JsonObject();
        page.add("DataList", list);
        return page;
    }
}
