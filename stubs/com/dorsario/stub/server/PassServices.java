/*
 * Stand-in for the app's own backend, the parts the Pass tab and its neighbours reach
 * (com.dorsario.lock.pass, .sesame, .jinta): the home feed cards (/V3/NewsRemind/TransitNews, read
 * marks from /V3/NewsRemind/SetHadRead), new neighbours of a village, attendance check-ins
 * (/CheckIn/SetCheckInItems), the neighbour list and search, the footprint feeds, topics and topic
 * search, and the sign-up events (ongoing and expired) with their sign-up page. StandInServer hands
 * it the paths it does not serve itself; the people, their follows, likes and footprints come from
 * the server's users and the Me tab's services, so what the app posted there shows here.
 */
package com.dorsario.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Supplier;

public final class PassServices {
    /** A path of the Me tab's services, asked as the given user. */
    interface MeRoute {
        JsonElement route(String path, Map<String, String> form, StandInServer.User me);
    }

    private final Object lock;
    private final Supplier<Collection<StandInServer.User>> users;
    private final Function<String, String> villageName;
    private final MeRoute me;
    /** Home feed cards per user id, in order; a card read (SetHadRead) leaves the list. */
    private final Map<String, List<JsonObject>> feeds = new HashMap<>();
    /** Sign-up events (ActiveBean rows); ongoing while EndTime (epoch seconds) is ahead. */
    private final List<JsonObject> events = new ArrayList<>();
    private final List<JsonObject> topics = new ArrayList<>();
    /** The users signed up per event Uuid. */
    private final Map<String, Set<String>> signUps = new HashMap<>();
    /** Check-ins per user id: "day:lockId". */
    final Map<String, Set<String>> checkIns = new HashMap<>();
    private int nextId = 7000;

    PassServices(Object lock, Supplier<Collection<StandInServer.User>> users, Function<String, String> villageName, MeRoute me) {
        this.lock = lock;
        this.users = users;
        this.villageName = villageName;
        this.me = me;
    }

    /** A home feed card for the user; returns its MessageId. */
    public String addFeed(String userId, String label, String title, String content, String url) {
        synchronized (lock) {
            JsonObject feed = new JsonObject();
            String id = String.valueOf(nextId++);
            feed.addProperty("MessageType", 1);
            feed.addProperty("MessageId", id);
            feed.addProperty("Label", label);
            feed.addProperty("Title", title);
            feed.addProperty("Content", content);
            feed.addProperty("Url", url);
            feed.addProperty("Time", System.currentTimeMillis() / 1000);
            feeds.computeIfAbsent(userId, k -> new ArrayList<>()).add(feed);
            return id;
        }
    }

    /** The user's unread feed cards' titles. */
    public List<String> feedTitles(String userId) {
        synchronized (lock) {
            List<String> titles = new ArrayList<>();
            feeds.getOrDefault(userId, new ArrayList<>()).forEach(f -> titles.add(f.get("Title").getAsString()));
            return titles;
        }
    }

    /** A sign-up event at place ending at endTime (epoch seconds). */
    public void addEvent(String uuid, String title, long endTime, String place) {
        synchronized (lock) {
            JsonObject event = new JsonObject();
            event.addProperty("Id", String.valueOf(nextId++));
            event.addProperty("Uuid", uuid);
            event.addProperty("Title", title);
            event.addProperty("Place", place);
            event.addProperty("EndTime", String.valueOf(endTime));
            event.addProperty("BackGroupImg", "");
            event.addProperty("Content", title);
            event.addProperty("CreateTime", String.valueOf(System.currentTimeMillis() / 1000));
            event.addProperty("Joins", "0");
            event.addProperty("Status", "1");
            events.add(event);
        }
    }

    /**
     * The event's sign-up page (the static host's /projects/Help/activeTJ.html?Uuid=…): its title, time
     * and place, and a form that posts back to the page; a post signs the user up, once per user and
     * event, and the event's Joins counts them. Null for an event the server does not hold.
     */
    String eventPage(String uuid, StandInServer.User user, boolean signUp) {
        synchronized (lock) {
            for (JsonObject e : events) {
                if (e.get("Uuid").getAsString().equals(uuid)) {
                    Set<String> joined = signUps.computeIfAbsent(uuid, k -> new HashSet<>());
                    if (signUp && user != null && joined.add(user.id)) {
                        e.addProperty("Joins", String.valueOf(joined.size()));
                    }
                    String time = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.ROOT)
                            .format(new java.util.Date(Long.parseLong(e.get("EndTime").getAsString()) * 1000));
                    return "<html><body><h1>" + e.get("Title").getAsString() + "</h1><p>Until " + time + "</p><p>At "
                            + e.get("Place").getAsString() + "</p>" + (user != null && joined.contains(user.id) ? "<p>Signed up</p>"
                            : "<form method=\"post\"><button type=\"submit\">Sign up</button></form>") + "</body></html>";
                }
            }
            return null;
        }
    }

    /** A topic; footprints name it as #topic# in their text. */
    public void addTopic(String topic, String intro) {
        synchronized (lock) {
            JsonObject t = new JsonObject();
            t.addProperty("Id", String.valueOf(nextId++));
            t.addProperty("Topic", topic);
            t.addProperty("Intro", intro);
            t.addProperty("IsHot", "1");
            t.addProperty("IsSys", "1");
            t.addProperty("FootmarkCount", "0");
            topics.add(t);
        }
    }

    private static StandInServer.User signedIn(StandInServer.User user) {
        if (user == null) {
            throw new StandInServer.Reply(-92, "not logged in");
        }
        return user;
    }

    /** The whole list as its one page: no NextString, so the app asks for no more. */
    private static JsonObject page(JsonArray list) {
        JsonObject page = new JsonObject();
        page.add("DataList", list);
        page.addProperty("Total", list.size());
        return page;
    }

    /** The rows from the cursor (an offset) on; NextString, where the next page starts, only while rows remain. */
    private static JsonObject page(List<JsonObject> rows, int offset, int size) {
        JsonObject page = page(slice(rows, offset, size));
        if (offset + size < rows.size()) {
            page.addProperty("NextString", String.valueOf(offset + size));
        }
        return page;
    }

    private static int intOf(String s, int otherwise) {
        try {
            return Integer.parseInt(s);
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    /** The rows from offset, at most size of them. */
    private static JsonArray slice(List<JsonObject> rows, int offset, int size) {
        JsonArray list = new JsonArray();
        for (int i = Math.max(0, offset); i < rows.size() && list.size() < size; i++) {
            list.add(rows.get(i));
        }
        return list;
    }

    /** Everyone's footprints as the viewer sees them, newest first. */
    private List<JsonObject> footprints(StandInServer.User viewer, Set<String> authors) {
        List<JsonObject> all = new ArrayList<>();
        for (StandInServer.User u : users.get()) {
            if (authors != null && !authors.contains(u.id)) {
                continue;
            }
            Map<String, String> form = new HashMap<>();
            form.put("FootmarkUserId", u.id);
            JsonObject page = me.route("/v3/zhimawu/getfootmarklist", form, viewer).getAsJsonObject();
            page.getAsJsonArray("DataList").forEach(row -> all.add(row.getAsJsonObject()));
        }
        all.sort((a, b) -> Long.compare(b.get("CreateTime").getAsLong(), a.get("CreateTime").getAsLong()));
        return all;
    }

    /** The footprints that name the topic as #topic# in their text, newest first. */
    private List<JsonObject> footprintsOf(JsonObject topic, StandInServer.User viewer) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : footprints(viewer, null)) {
            if (row.has("Details") && !row.get("Details").isJsonNull()
                    && row.get("Details").getAsString().contains("#" + topic.get("Topic").getAsString() + "#")) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** The topic with FootmarkCount counted from its footprints (a guest, who reads none, sees it as added). */
    private JsonObject counted(JsonObject topic, StandInServer.User viewer) {
        if (viewer == null) {
            return topic;
        }
        JsonObject row = topic.deepCopy();
        row.addProperty("FootmarkCount", String.valueOf(footprintsOf(topic, viewer).size()));
        return row;
    }

    /** The user as the viewer sees them in a list (UserSesameBean): follow and like included. */
    private JsonObject person(StandInServer.User u, StandInServer.User viewer) {
        Map<String, String> form = new HashMap<>();
        form.put("ZhiMaWuUserId", u.id);
        return me.route("/v3/zhimawu/zhimawu", form, viewer).getAsJsonObject();
    }

    JsonElement route(String path, Map<String, String> f, StandInServer.User user) {
        switch (path.startsWith("/") ? path : "/" + path) {
            case "/v3/newsremind/transitnews": {
                JsonObject response = new JsonObject();
                JsonArray list = new JsonArray();
                feeds.getOrDefault(signedIn(user).id, new ArrayList<>()).forEach(list::add);
                response.add("Message", list);
                response.addProperty("Zip", Integer.toHexString(list.toString().hashCode()));
                return response;
            }
            case "/v3/newsremind/sethadread": {
                // The card leaves the user's feed (the Service tab keeps its own read marks).
                if (user == null || !feeds.getOrDefault(user.id, new ArrayList<>())
                        .removeIf(feed -> feed.get("MessageId").getAsString().equals(f.get("MessageId")))) {
                    return null;
                }
                return new JsonPrimitive("");
            }
            case "/v3/zhimawu/mynewneighbour": {
                StandInServer.User viewer = signedIn(user);
                String villageId = f.get("VillageId");
                List<JsonObject> rows = new ArrayList<>();
                for (StandInServer.User u : users.get()) {
                    if (u == viewer || u.houses.stream().noneMatch(h -> h[0].equals(villageId))) {
                        continue;
                    }
                    JsonObject row = person(u, viewer);
                    row.addProperty("VillageName", villageName.apply(villageId));
                    row.addProperty("Insert_Time", Long.parseLong(u.houses.stream()
                            .filter(h -> h[0].equals(villageId)).findFirst().get()[2]));
                    rows.add(row);
                }
                return page(rows, intOf(f.get("NextString"), 0), intOf(f.get("PageSize"), 50));
            }
            case "/checkin/setcheckinitems": {
                String day = String.valueOf(System.currentTimeMillis() / 86_400_000L);
                if (!checkIns.computeIfAbsent(signedIn(user).id, k -> new HashSet<>()).add(day + ":" + f.get("LockId"))) {
                    throw new StandInServer.Reply(-501, "already checked in today");
                }
                return new JsonObject();
            }
            case "/v3/zhimawu/getuserlist": {
                // Everyone else of the village sent (by a location alone everyone else: the stand-in
                // keeps no person's place), the Sex filter ("1" men, "0" women) applied.
                StandInServer.User viewer = signedIn(user);
                String villageId = f.get("VillageId");
                List<JsonObject> rows = new ArrayList<>();
                for (StandInServer.User u : users.get()) {
                    boolean elsewhere = villageId != null && !villageId.isEmpty() && u.houses.stream().noneMatch(h -> h[0].equals(villageId));
                    JsonObject row = u == viewer || elsewhere ? null : person(u, viewer);
                    if (row != null && (f.get("Sex") == null || f.get("Sex").equals(row.get("Sex").getAsString()))) {
                        rows.add(row);
                    }
                }
                return page(rows, intOf(f.get("NextString"), 0), intOf(f.get("PageSize"), 50));
            }
            case "/v3/zhimawu/searchbymobilenumber": {
                StandInServer.User viewer = signedIn(user);
                for (StandInServer.User u : users.get()) {
                    if (u.phone.equals(f.get("MobileNumber"))) {
                        return person(u, viewer);
                    }
                }
                throw new StandInServer.Reply(StandInServer.ERROR, "no user with this number");
            }
            case "/v3/zhimawu/openfootmark":
                return page(footprints(signedIn(user), null), intOf(f.get("NextString"), 0), intOf(f.get("PageSize"), 20));
            case "/v3/zhimawu/friendstrends": {
                StandInServer.User viewer = signedIn(user);
                Set<String> followed = new HashSet<>();
                me.route("/v3/zhimawu/myconcernlist", new HashMap<>(), viewer).getAsJsonObject()
                        .getAsJsonArray("DataList").forEach(p -> followed.add(p.getAsJsonObject().get("UserId").getAsString()));
                return page(footprints(viewer, followed), intOf(f.get("NextString"), 0), intOf(f.get("PageSize"), 20));
            }
            case "/v3/topic/getlistoftopic": {
                JsonArray list = new JsonArray();
                topics.forEach(t -> list.add(counted(t, user)));
                return page(list);
            }
            case "/v3/topic/getlistoftopicbykeywords": {
                String words = f.get("KeyWords") == null ? "" : f.get("KeyWords").trim();
                JsonArray list = new JsonArray();
                for (JsonObject t : topics) {
                    if (!words.isEmpty() && t.get("Topic").getAsString().contains(words)) {
                        list.add(counted(t, user));
                    }
                }
                return page(list);
            }
            case "/v3/topic/getlistoffootmarkbytopic": {
                StandInServer.User viewer = signedIn(user);
                for (JsonObject t : topics) {
                    if (t.get("Id").getAsString().equals(f.get("Topic"))) {
                        JsonArray list = new JsonArray();
                        JsonArray people = new JsonArray();
                        Set<String> authors = new HashSet<>();
                        for (JsonObject row : footprintsOf(t, viewer)) {
                            list.add(row);
                            if (authors.add(row.get("UserId").getAsString())) {
                                JsonObject person = new JsonObject();
                                person.add("UserId", row.get("UserId"));
                                person.add("NickName", row.get("NickName"));
                                person.add("PhotoUrl", row.get("PhotoUrl"));
                                people.add(person);
                            }
                        }
                        JsonObject result = page(list);
                        result.add("TopicInfo", counted(t, viewer));
                        result.add("UserList", people);
                        result.addProperty("UserTotal", String.valueOf(authors.size()));
                        return result;
                    }
                }
                throw new StandInServer.Reply(StandInServer.ERROR, "no such topic");
            }
            case "/v3/registeractivity/ongoing":
            case "/v3/registeractivity/expired": {
                boolean expired = path.endsWith("expired");
                long now = System.currentTimeMillis() / 1000;
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject e : events) {
                    if ((Long.parseLong(e.get("EndTime").getAsString()) < now) == expired) {
                        rows.add(e);
                    }
                }
                int size = Math.max(1, intOf(f.get("PageSize"), 20));
                int index = Math.max(1, intOf(f.get("Page"), 1));
                return page(slice(rows, (index - 1) * size, size));
            }
            default:
                return null;
        }
    }
}
