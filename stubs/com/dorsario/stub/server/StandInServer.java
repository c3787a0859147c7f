/*
 * Stand-in for the app's own backend (ApiClient's API, static and webapp hosts, the upload host):
 * one plain HTTP server on 127.0.0.1 that keeps what the app sends in memory and answers in the
 * envelope the app parses ({"ErrorCode", "Message", "Data", "RefreshTime"}). Point the app at it
 * with ServerHosts (system property "terminus.server" = baseUrl()).
 */
package com.dorsario.stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class StandInServer {
    /** ErrorCode for a failed request; -5 asks for the new-device SMS check. */
    public static final int ERROR = -1;
    public static final int NEW_DEVICE = -5;

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final AtomicInteger ids = new AtomicInteger(1000);
    private HttpServer server;

    // Accounts, keyed by country code + phone.
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, User> sessions = new HashMap<>();
    /** Verification codes last sent to each country code + phone: the stand-in's SMS outbox. */
    private final Map<String, String> codes = new HashMap<>();

    // Region catalogue, filled by the start command or a test.
    private final Map<String, JsonObject> cities = new LinkedHashMap<>();
    private final Map<String, Village> villages = new LinkedHashMap<>();

    /** Keys shared to a phone (LockAuth rows), by recipient's country code + phone. */
    private final Map<String, List<JsonObject>> sharedKeys = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();

    private final List<JsonObject> countryCodes = new ArrayList<>();
    private final List<JsonObject> startupAds = new ArrayList<>();
    private final List<Map<String, String>> adReports = new ArrayList<>();
    /** The open-log batches the lock SDK uploaded to /LockOpenLog/Upload (each its "Items"), in order. */
    private final List<String> lockLogUploads = new ArrayList<>();
    /** Lock firmware the SDK's check (/AppVer/CheckVer) offers, by ApplicationType ("9" BLE, "0" classic). */
    private final Map<String, JsonObject> firmware = new HashMap<>();
    private String latestVersion;
    private JsonObject latestRelease;
    /** Messages left on doors (/LeaveMessage/CreateMessage), in order: DBMessage rows as the app reads them. */
    private final List<JsonObject> inbox = new ArrayList<>();
    /** System notices (/PushAppMessage/FindPageList) per user id, filled by the start command or a test. */
    private final Map<String, List<JsonObject>> notices = new HashMap<>();

    static final class User {
        String id, phone, countryCode, password, name, nickname, photoUrl = "", smoToken, keyBackup;
        final List<String> devices = new ArrayList<>();
        /** The houses this user applied for, in order. */
        final List<String[]> houses = new ArrayList<>();
        final List<String> hiddenHouses = new ArrayList<>();
        final List<JsonObject> pushes = new ArrayList<>();
    }

    static final class Village {
        String id, name, cityId, address;
        int type;
        final List<JsonObject> houses = new ArrayList<>();
        final List<JsonObject> locks = new ArrayList<>();
    }

    static final class Reply extends RuntimeException {
        final int code;

        Reply(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    public synchronized StandInServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** "http://127.0.0.1:PORT", the value for ServerHosts. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    // ---- catalogue, filled from outside ----

    public synchronized void addCity(String id, String name) {
        JsonObject city = new JsonObject();
        city.addProperty("Id", id);
        city.addProperty("Name", name);
        city.addProperty("IsApplyWithoutLock", true);
        cities.put(id, city);
    }

    public synchronized void addVillage(String cityId, String id, String name, String address) {
        Village village = new Village();
        village.cityId = cityId;
        village.id = id;
        village.name = name;
        village.address = address;
        villages.put(id, village);
    }

    public synchronized void addHouse(String villageId, String buildingId, String buildingName, String floorId,
                                      String floorName, String houseId, String houseName) {
        JsonObject house = new JsonObject();
        house.addProperty("BuildingId", buildingId);
        house.addProperty("BuildingName", buildingName);
        house.addProperty("FloorId", floorId);
        house.addProperty("FloorName", floorName);
        house.addProperty("Id", houseId);
        house.addProperty("Name", houseName);
        village(villageId).houses.add(house);
    }

    /** A door of the village; every house of the village gets a key to it. */
    public synchronized void addLock(String villageId, String lockCode, String alias, String cipher, int type) {
        JsonObject lock = new JsonObject();
        lock.addProperty("LockCode", lockCode);
        lock.addProperty("Alias", alias);
        lock.addProperty("Cipher", cipher);
        lock.addProperty("Type", type);
        village(villageId).locks.add(lock);
    }

    public synchronized void addCountryCode(String name, String countryCode) {
        JsonObject row = new JsonObject();
        row.addProperty("Name", name);
        row.addProperty("CountryCode", countryCode);
        countryCodes.add(row);
    }

    /** Serves content under baseUrl()/files/… and returns that URL (ad images, downloads). */
    public synchronized String putFile(byte[] content) {
        return storeFile(content);
    }

    /** An ad of the start-up/open-door list that /Advertisement/GetUserADList returns. */
    public synchronized void addStartupAd(String id, String imageUrl, String linkUrl, int width, int height) {
        JsonObject ad = new JsonObject();
        ad.addProperty("id", id);
        ad.addProperty("ImageURL", imageUrl);
        ad.addProperty("ADURL", linkUrl);
        ad.addProperty("Width", width);
        ad.addProperty("Height", height);
        startupAds.add(ad);
    }

    /** The ad view/click reports the app sent to /Advertisement/Statistical, in order. */
    public synchronized List<Map<String, String>> adReports() {
        return new ArrayList<>(adReports);
    }

    /** Offers a firmware zip (BLE or classic) to the lock SDK's next update check, with its MD5. */
    public synchronized void publishFirmware(boolean ble, byte[] zip) throws java.security.NoSuchAlgorithmException {
        StringBuilder md5 = new StringBuilder();
        for (byte b : java.security.MessageDigest.getInstance("MD5").digest(zip)) {
            md5.append(String.format(Locale.ROOT, "%02x", b & 0xFF));
        }
        JsonObject offer = new JsonObject();
        offer.addProperty("Da", storeFile(zip));
        offer.addProperty("M", md5.toString());
        firmware.put(ble ? "9" : "0", offer);
    }

    public synchronized List<String> lockLogUploads() {
        return new ArrayList<>(lockLogUploads);
    }

    /** Makes an app whose "Version" is older than version see an update on its next check. */
    public synchronized void publishVersion(String version, String downloadUrl, String description) {
        latestVersion = version;
        latestRelease = new JsonObject();
        latestRelease.addProperty("Cv", version);
        latestRelease.addProperty("Da", downloadUrl);
        latestRelease.addProperty("Description", description);
        latestRelease.addProperty("T", 0);
    }

    /** The last verification code sent to the phone, or null. */
    public synchronized String lastCode(String countryCode, String phone) {
        return codes.get(countryCode + phone);
    }

    /** Queues a push message that the user's next /Message/Sync returns. */
    public synchronized void queuePush(String countryCode, String phone, JsonObject extras) {
        User user = users.get(countryCode + phone);
        if (user == null) {
            throw new IllegalArgumentException("no user " + phone);
        }
        user.pushes.add(extras);
    }

    /** Adds a system notice for the user; it lists unread until the app marks it read. */
    public synchronized void addNotice(String countryCode, String phone, String title, String content) {
        User user = users.get(countryCode + phone);
        if (user == null) {
            throw new IllegalArgumentException("no user " + phone);
        }
        JsonObject notice = new JsonObject();
        String id = String.valueOf(ids.incrementAndGet());
        notice.addProperty("Id", id);
        notice.addProperty("MessageId", id);
        notice.addProperty("Title", title);
        notice.addProperty("content", content);
        notice.addProperty("CreateDateTime", System.currentTimeMillis() / 1000);
        notice.addProperty("IsRead", false);
        notice.addProperty("SendClassType", 0);
        notice.addProperty("SendType", 0);
        notices.computeIfAbsent(user.id, k -> new ArrayList<>()).add(notice);
    }

    // ---- HTTP ----

    private void handle(HttpExchange exchange) throws IOException {
        byte[] out;
        String type = "application/json; charset=utf-8";
        int status = 200;
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] body = readAll(exchange.getRequestBody());
            if (path.startsWith("/files/")) {
                synchronized (this) {
                    out = files.get(path.substring("/files/".length()));
                }
                if (out == null) {
                    status = 404;
                    out = new byte[0];
                }
                type = "application/octet-stream";
            } else {
                Map<String, String> form = new HashMap<>();
                Map<String, byte[]> parts = new HashMap<>();
                String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
                parseQuery(exchange.getRequestURI().getRawQuery(), form);
                if (contentType != null && contentType.startsWith("multipart/")) {
                    parseMultipart(contentType, body, form, parts);
                } else {
                    parseQuery(new String(body, StandardCharsets.UTF_8), form);
                }
                String token = exchange.getRequestHeaders().getFirst("AccessToken");
                if (token == null) {
                    token = form.get("AccessToken");
                }
                JsonObject envelope = new JsonObject();
                envelope.addProperty("RefreshTime", System.currentTimeMillis() / 1000);
                try {
                    JsonElement data;
                    synchronized (this) {
                        data = route(path.toLowerCase(Locale.ROOT), form, parts, token);
                    }
                    if (data == null) {
                        status = 404;
                        throw new Reply(ERROR, "the stand-in does not serve " + path);
                    }
                    envelope.addProperty("ErrorCode", 0);
                    envelope.addProperty("Message", "success");
                    envelope.add("Data", data == null ? JsonNull.INSTANCE : data);
                } catch (Reply reply) {
                    envelope.addProperty("ErrorCode", reply.code);
                    envelope.addProperty("Message", reply.getMessage());
                    envelope.add("Data", reply.code == NEW_DEVICE ? newDeviceData(form) : JsonNull.INSTANCE);
                }
                out = gson.toJson(envelope).getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException e) {
            status = 500;
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            type = "text/plain";
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** The answer's Data, or null when the path is not one the stand-in serves. */
    private JsonElement route(String path, Map<String, String> f, Map<String, byte[]> parts, String token) {
        switch (path) {
            // verification codes
            case "/valicode/registerusercode":
            case "/valicode/switchusercode":
            case "/v3/valicode/get":
                return sendCode(f.get("CountryCode"), f.get("MobileNo"));
            case "/v3/user/getcode":
                return sendCode(f.get("CountryCode"), f.get("Phone"));
            case "/v3/valicode/check":
                checkCode(f.get("CountryCode"), f.get("MobileNo"), f.get("Code"), false);
                return new JsonPrimitive(f.get("Code"));
            // accounts and session
            case "/v2/user/register":
                return register(f);
            case "/v2/user/login":
                return login(f, false);
            case "/v2/user/valilogin":
                return login(f, true);
            case "/v3/user/logincode":
                return loginWithSms(f);
            case "/userinfo/forgetpwd": {
                User user = existing(f.get("CountryCode"), f.get("LoginName"));
                checkCode(user.countryCode, user.phone, f.get("Vailcode"), true);
                user.password = f.get("Password");
                sessions.values().removeIf(u -> u == user);
                return new JsonPrimitive("");
            }
            case "/v3/user/prepareforbind": {
                JsonObject bind = new JsonObject();
                bind.addProperty("Registered", users.containsKey(f.get("CountryCode") + f.get("MobileNo")) ? "1" : "0");
                return bind;
            }
            case "/v2/user/tokenchecking": {
                User user = session(f.get("Token"));
                addDevice(user, f.get("RegistrationId"));
                return new JsonObject();
            }
            case "/v2/user/offline":
                session(f.get("Token"));
                sessions.remove(f.get("Token"));
                return new JsonObject();
            case "/v2/user/passwordchecking":
                if (!session(token).password.equals(f.get("Password"))) {
                    throw new Reply(ERROR, "wrong password");
                }
                return new JsonPrimitive("");
            case "/v3/user/getsmotoken": {
                JsonObject bean = new JsonObject();
                bean.addProperty("SmoToken", session(token).smoToken);
                return bean;
            }
            case "/v3/user/unregisteraccount": {
                User user = session(token);
                users.remove(user.countryCode + user.phone);
                sessions.values().removeIf(u -> u == user);
                return new JsonObject();
            }
            case "/userinfo/updatephotourl": {
                User user = session(token);
                user.photoUrl = storeFile(parts.get("file"));
                return new JsonPrimitive(user.photoUrl);
            }
            case "/file/upload": {
                session(token);
                String url = storeFile(parts.get("file"));
                JsonObject bean = new JsonObject();
                bean.addProperty("FileKey", url.substring(url.lastIndexOf('/') + 1));
                bean.addProperty("FileUrl", url);
                return bean;
            }
            // regions and villages
            case "/v2/region/cities": {
                JsonArray list = new JsonArray();
                cities.values().forEach(list::add);
                return list;
            }
            case "/v2/village/getlist":
                return villageList(f.get("CityId"), f.get("KeyWord"));
            case "/villageinfo/findbuildinglistbyid":
                return buildings(village(f.get("villageid")));
            case "/v3/villageinfo/findhousebybuilding":
                return houses(f.get("BuildingId"));
            case "/v2/village/getinfoforapply": {
                Village village = village(f.get("VillageId"));
                JsonObject house = house(village, f.get("HouseId"));
                JsonObject row = new JsonObject();
                row.addProperty("Id", village.id);
                row.addProperty("Name", village.name);
                row.addProperty("Address", village.address);
                row.addProperty("IsApplyWithoutLock", true);
                row.add("buildingId", house.get("BuildingId"));
                row.add("buildingName", house.get("BuildingName"));
                row.add("FloorId", house.get("FloorId"));
                row.add("FloorName", house.get("FloorName"));
                row.add("HouseId", house.get("Id"));
                row.add("HouseName", house.get("Name"));
                return row;
            }
            case "/v2/village/apply":
                return apply(session(token), f.get("villageid"), f.get("houseid"));
            case "/v2/village/applywithhouseholderphone":
                return apply(session(token), f.get("VillageId"), f.get("HouseId"));
            case "/v2/village/exit": {
                User user = session(token);
                if (!user.houses.removeIf(h -> h[1].equals(f.get("houseid")))) {
                    throw new Reply(ERROR, "not a member of this house");
                }
                return new JsonPrimitive("");
            }
            // keys
            case "/v3/auth/publiclist":
                return publicKeys(session(token));
            case "/v2/auth/privatelist":
                return privateKeys(session(token));
            case "/v2/auth/do":
                return share(session(token), f);
            case "/v2/auth/undo":
            case "/v2/auth/sourcedelete":
                return unshare(session(token), f.get("Id"));
            case "/v3/auth/show":
            case "/v3/auth/hide": {
                User user = session(token);
                user.hiddenHouses.remove(f.get("Id"));
                if (path.endsWith("hide")) {
                    user.hiddenHouses.add(f.get("Id"));
                }
                return new JsonObject();
            }
            case "/v3/user/uploadlocalkeys":
                session(token).keyBackup = f.get("Keys");
                return new JsonObject();
            case "/v3/user/downloadlocalkeys": {
                String backup = session(token).keyBackup;
                return backup == null ? new JsonPrimitive("") : new JsonPrimitive(backup);
            }
            // start-up sync
            case "/v3/appver/checkver": {
                boolean update = latestVersion != null && compareVersions(latestVersion, f.get("Version")) > 0;
                JsonObject bean = update ? latestRelease.deepCopy() : new JsonObject();
                bean.addProperty("I", update);
                return bean;
            }
            case "/v3/commondata/getcountrycode": {
                JsonArray list = new JsonArray();
                countryCodes.forEach(list::add);
                return list;
            }
            case "/advertisement/getuseradlist": {
                JsonObject ads = new JsonObject();
                JsonArray list = new JsonArray();
                startupAds.forEach(list::add);
                ads.add("ADLocationInApp_1", list);
                ads.add("ADLocationInApp_2", new JsonArray());
                return ads;
            }
            case "/advertisement/statistical":
                adReports.add(new HashMap<>(f));
                return new JsonObject();
            case "/appver/checkver": {
                JsonObject offer = firmware.get(f.get("ApplicationType"));
                if (offer == null) {
                    throw new Reply(ERROR, "no newer firmware");
                }
                return offer.deepCopy();
            }
            case "/lockopenlog/upload": {
                lockLogUploads.add(f.get("Items"));
                JsonObject count = new JsonObject();
                count.addProperty("Count", lockLogUploads.size());
                return count;
            }
            // door inbox, system notices and the message tab's counts
            case "/leavemessage/createmessage":
                return leaveMessage(session(token), f);
            case "/unlockmessage/getlist":
                return inboxPage(session(token), f.get("NewerString"));
            case "/unlockmessage/setread":
                return markInboxRead(session(token), f.get("S2"));
            case "/leavemessage/markasread":
                return markInboxRead(session(token), f.get("MessageId"));
            case "/leavemessage/getreadstatus":
                return readStatus(session(token), f.get("MessageId"));
            case "/pushappmessage/findpagelist":
                return noticePage(session(token), f);
            case "/pushappmessage/setread":
            case "/v2/appmessage/delete": {
                List<JsonObject> list = notices.getOrDefault(session(token).id, new ArrayList<>());
                List<String> chosen = java.util.Arrays.asList(String.valueOf(f.get("MessageId")).split(","));
                if (path.equals("/v2/appmessage/delete")) {
                    list.removeIf(n -> chosen.contains(n.get("MessageId").getAsString()));
                } else {
                    list.stream().filter(n -> chosen.contains(n.get("MessageId").getAsString()))
                            .forEach(n -> n.addProperty("IsRead", true));
                }
                return new JsonPrimitive(String.valueOf(f.get("MessageId")));
            }
            case "/vsmo/message/app/countmessageofnoread":
                session(token);
                return new JsonArray();
            case "/announcement/getunreadinfo": {
                session(token);
                JsonObject stat = new JsonObject();
                stat.addProperty("UnReadNumber", 0);
                return stat;
            }
            case "/v3/notification/list":
            case "/v3/custodian/openlogs":
            case "/v3/zhimawu/myreplylist":
            case "/v3/zhimawu/replymelist":
            case "/v3/zhimawu/viewerlist": {
                session(token);
                JsonObject page = new JsonObject();
                page.add("DataList", new JsonArray());
                return page;
            }
            case "/message/sync": {
                User user = session(token);
                JsonArray list = new JsonArray();
                user.pushes.forEach(list::add);
                user.pushes.clear();
                return list;
            }
            default:
                return null;
        }
    }

    // ---- door inbox ----

    private User userById(String id) {
        for (User user : users.values()) {
            if (user.id.equals(id)) {
                return user;
            }
        }
        return null;
    }

    private JsonObject profile(User user) {
        JsonObject json = new JsonObject();
        json.addProperty("UserId", user.id);
        json.addProperty("Phone", user.phone);
        json.addProperty("Name", user.name);
        json.addProperty("NickName", user.nickname);
        json.addProperty("Avatar", user.photoUrl);
        return json;
    }

    /** Leaves a text (type 0) or voice message (type 2, FileKey from /File/Upload) for a user. */
    private JsonElement leaveMessage(User from, Map<String, String> f) {
        User to = f.get("ToUserId") != null && !f.get("ToUserId").isEmpty() ? userById(f.get("ToUserId"))
                : users.get((f.get("ToCountryCode") == null ? "" : f.get("ToCountryCode")) + f.get("ToPhone"));
        long now = System.currentTimeMillis() / 1000;
        JsonObject message = new JsonObject();
        message.addProperty("MessageId", (long) ids.incrementAndGet());
        message.addProperty("FromUserId", from.id);
        message.addProperty("ToUserId", to == null ? null : to.id);
        message.addProperty("MessageType", Integer.parseInt(f.getOrDefault("MessageType", "0")));
        message.addProperty("Text", f.get("Text"));
        message.addProperty("FileUrl", f.get("FileKey") == null ? null : baseUrl() + "/files/" + f.get("FileKey"));
        message.addProperty("Metadata", f.get("Metadata"));
        message.addProperty("LockCode", f.get("LockCode"));
        message.addProperty("CreateTime", now);
        if ("1".equals(f.get("ExpireType"))) {
            message.addProperty("ExpireTime", now + 24 * 3600);
        }
        message.addProperty("IsRead", 0);
        message.addProperty("Status", 0);
        if (to != null) {
            inbox.add(message);
        }
        JsonObject answer = message.deepCopy();
        answer.add("User", to == null ? JsonNull.INSTANCE : profile(to));
        return answer;
    }

    /** The user's messages newer than the token (the last MessageId the app saw), senders attached. */
    private JsonElement inboxPage(User user, String newer) {
        long after = newer == null || newer.isEmpty() ? 0 : Long.parseLong(newer);
        JsonArray list = new JsonArray();
        long last = after;
        for (JsonObject message : inbox) {
            long id = message.get("MessageId").getAsLong();
            if (user.id.equals(message.get("ToUserId").getAsString()) && id > after) {
                JsonObject row = message.deepCopy();
                User from = userById(message.get("FromUserId").getAsString());
                row.add("User", from == null ? JsonNull.INSTANCE : profile(from));
                list.add(row);
                last = Math.max(last, id);
            }
        }
        JsonObject page = new JsonObject();
        page.add("S1", new JsonArray());
        page.add("S2", list);
        page.add("S3", new JsonArray());
        page.addProperty("NewerString", String.valueOf(last));
        return page;
    }

    /** Marks the listed messages to the user read (IsRead 2). */
    private JsonElement markInboxRead(User user, String messageIds) {
        int count = 0;
        if (messageIds != null) {
            List<String> chosen = java.util.Arrays.asList(messageIds.split(","));
            for (JsonObject message : inbox) {
                if (user.id.equals(message.get("ToUserId").getAsString())
                        && chosen.contains(message.get("MessageId").getAsString())) {
                    message.addProperty("IsRead", 2);
                    count++;
                }
            }
        }
        return new JsonPrimitive(count);
    }

    /** Whether each listed message the user sent was read: MessageId to IsRead. */
    private JsonElement readStatus(User user, String messageIds) {
        JsonObject status = new JsonObject();
        List<String> chosen = java.util.Arrays.asList(String.valueOf(messageIds).split(","));
        for (JsonObject message : inbox) {
            if (user.id.equals(message.get("FromUserId").getAsString())
                    && chosen.contains(message.get("MessageId").getAsString())) {
                status.addProperty(message.get("MessageId").getAsString(), message.get("IsRead").getAsInt());
            }
        }
        return status;
    }

    /** The user's notices, newest first, after the id given as PageIndex; IsRead 0/1 filters, -1 takes all. */
    private JsonElement noticePage(User user, Map<String, String> f) {
        long after = Long.parseLong(f.getOrDefault("PageIndex", "0"));
        int size = Integer.parseInt(f.getOrDefault("PageSize", "20"));
        String isRead = f.getOrDefault("IsRead", "-1");
        List<JsonObject> all = new ArrayList<>(notices.getOrDefault(user.id, new ArrayList<>()));
        java.util.Collections.reverse(all);
        JsonArray list = new JsonArray();
        boolean more = false;
        for (JsonObject notice : all) {
            long id = notice.get("Id").getAsLong();
            boolean read = notice.get("IsRead").getAsBoolean();
            if ((after > 0 && id >= after) || ("0".equals(isRead) && read) || ("1".equals(isRead) && !read)) {
                continue;
            }
            if (list.size() == size) {
                more = true;
                break;
            }
            list.add(notice.deepCopy());
        }
        JsonObject page = new JsonObject();
        page.add("DataList", list);
        page.addProperty("Total", list.size());
        page.addProperty("IsLastPage", !more);
        return page;
    }

    // ---- accounts ----

    private JsonElement sendCode(String countryCode, String phone) {
        if (phone == null || phone.isEmpty()) {
            throw new Reply(ERROR, "phone number missing");
        }
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        codes.put(countryCode + phone, code);
        return new JsonPrimitive("");
    }

    private void checkCode(String countryCode, String phone, String code, boolean consume) {
        String sent = codes.get(countryCode + phone);
        if (sent == null || !sent.equals(code)) {
            throw new Reply(ERROR, "wrong verification code");
        }
        if (consume) {
            codes.remove(countryCode + phone);
        }
    }

    private JsonElement register(Map<String, String> f) {
        String countryCode = f.get("CountryCode");
        String phone = f.get("LoginName");
        if (users.containsKey(countryCode + phone)) {
            throw new Reply(ERROR, "this phone number is already registered");
        }
        if (f.get("Password") == null || f.get("Password").isEmpty()) {
            throw new Reply(ERROR, "password missing");
        }
        checkCode(countryCode, phone, f.get("VailCode"), true);
        User user = new User();
        user.id = String.valueOf(ids.incrementAndGet());
        user.phone = phone;
        user.countryCode = countryCode;
        user.password = f.get("Password");
        user.name = phone;
        user.nickname = phone;
        user.smoToken = UUID.randomUUID().toString();
        addDevice(user, f.get("RegistrationId"));
        users.put(countryCode + phone, user);
        return loginBean(user);
    }

    private JsonElement login(Map<String, String> f, boolean withCode) {
        User user = existing(f.get("CountryCode"), f.get("LoginName"));
        if (!user.password.equals(f.get("Password"))) {
            throw new Reply(ERROR, "wrong phone number or password");
        }
        String device = f.get("RegistrationId");
        if (withCode) {
            checkCode(user.countryCode, user.phone, f.get("VailCode"), true);
            addDevice(user, device);
        } else if (device != null && !device.isEmpty() && !user.devices.contains(device)) {
            throw new Reply(NEW_DEVICE, "new device: confirm with the code sent by SMS");
        }
        return loginBean(user);
    }

    private JsonElement loginWithSms(Map<String, String> f) {
        User user = existing(f.get("CountryCode"), f.get("Phone"));
        checkCode(user.countryCode, user.phone, f.get("Code"), true);
        addDevice(user, f.get("RegistrationId"));
        return loginBean(user);
    }

    private JsonElement newDeviceData(Map<String, String> f) {
        JsonObject data = new JsonObject();
        data.addProperty("MobileNo", f.get("LoginName"));
        return data;
    }

    private void addDevice(User user, String device) {
        if (device != null && !device.isEmpty() && !user.devices.contains(device)) {
            user.devices.add(device);
        }
    }

    private User existing(String countryCode, String phone) {
        User user = users.get(countryCode + phone);
        if (user == null) {
            throw new Reply(ERROR, "this phone number is not registered");
        }
        return user;
    }

    private User session(String token) {
        User user = token == null ? null : sessions.get(token);
        if (user == null) {
            throw new Reply(ERROR, "not logged in or logged in elsewhere");
        }
        return user;
    }

    private JsonObject loginBean(User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, user);
        JsonObject bean = new JsonObject();
        bean.addProperty("Id", user.id);
        bean.addProperty("Name", user.name);
        bean.addProperty("MobileNo", user.phone);
        bean.addProperty("Nickname", user.nickname);
        bean.addProperty("PhotoUrl", user.photoUrl);
        bean.addProperty("Token", token);
        bean.addProperty("SmoToken", user.smoToken);
        return bean;
    }

    private String storeFile(byte[] content) {
        if (content == null) {
            throw new Reply(ERROR, "file part missing");
        }
        String key = UUID.randomUUID().toString();
        files.put(key, content);
        return baseUrl() + "/files/" + key;
    }

    // ---- villages and keys ----

    private Village village(String id) {
        Village village = villages.get(id);
        if (village == null) {
            throw new Reply(ERROR, "no such village");
        }
        return village;
    }

    private JsonElement villageList(String cityId, String keyword) {
        JsonArray list = new JsonArray();
        for (Village village : villages.values()) {
            boolean inCity = cityId == null || cityId.isEmpty() || cityId.equals(village.cityId);
            boolean matches = keyword == null || keyword.isEmpty() || village.name.contains(keyword);
            if (inCity && matches) {
                JsonObject row = new JsonObject();
                row.addProperty("Id", village.id);
                row.addProperty("Name", village.name);
                row.addProperty("Address", village.address);
                row.addProperty("IsApplyWithoutLock", true);
                list.add(row);
            }
        }
        JsonObject page = new JsonObject();
        page.add("DataList", list);
        page.addProperty("NextString", "");
        page.addProperty("Total", list.size());
        page.add("likes", new JsonArray());
        return page;
    }

    private JsonElement buildings(Village village) {
        JsonArray list = new JsonArray();
        List<String> seen = new ArrayList<>();
        for (JsonObject house : village.houses) {
            String id = house.get("BuildingId").getAsString();
            if (!seen.contains(id)) {
                seen.add(id);
                JsonObject row = new JsonObject();
                row.addProperty("Id", id);
                row.addProperty("Name", house.get("BuildingName").getAsString());
                list.add(row);
            }
        }
        return list;
    }

    private JsonElement houses(String buildingId) {
        JsonArray list = new JsonArray();
        for (Village village : villages.values()) {
            for (JsonObject house : village.houses) {
                if (house.get("BuildingId").getAsString().equals(buildingId)) {
                    JsonObject row = new JsonObject();
                    row.addProperty("Id", village.id);
                    row.addProperty("Name", village.name);
                    row.add("FloorId", house.get("FloorId"));
                    row.add("FloorName", house.get("FloorName"));
                    row.add("HouseId", house.get("Id"));
                    row.add("HouseName", house.get("Name"));
                    list.add(row);
                }
            }
        }
        JsonObject page = new JsonObject();
        page.add("DataList", list);
        page.addProperty("NextString", "");
        page.addProperty("Total", list.size());
        return page;
    }

    private JsonObject house(Village village, String houseId) {
        for (JsonObject house : village.houses) {
            if (house.get("Id").getAsString().equals(houseId)) {
                return house;
            }
        }
        throw new Reply(ERROR, "no such house");
    }

    private JsonElement apply(User user, String villageId, String houseId) {
        house(village(villageId), houseId);
        for (String[] held : user.houses) {
            if (held[1].equals(houseId)) {
                throw new Reply(ERROR, "already a member of this house");
            }
        }
        user.houses.add(new String[]{villageId, houseId});
        return new JsonObject();
    }

    private JsonElement publicKeys(User user) {
        Map<String, JsonObject> byVillage = new LinkedHashMap<>();
        for (String[] held : user.houses) {
            Village village = village(held[0]);
            JsonObject row = byVillage.get(village.id);
            if (row == null) {
                row = new JsonObject();
                row.addProperty("Id", village.id);
                row.addProperty("Name", village.name);
                row.addProperty("Address", village.address);
                row.addProperty("Type", village.type);
                row.add("Houses", new JsonArray());
                byVillage.put(village.id, row);
            }
            JsonObject house = house(village, held[1]).deepCopy();
            JsonArray keys = new JsonArray();
            for (JsonObject lock : village.locks) {
                JsonObject key = lock.deepCopy();
                key.addProperty("Id", village.id + ":" + held[1] + ":" + lock.get("LockCode").getAsString());
                key.addProperty("UserTo", user.id);
                key.addProperty("AuthType", 0);
                key.addProperty("State", 1);
                key.addProperty("IsShow", user.hiddenHouses.contains(held[1]) ? 0 : 1);
                keys.add(key);
            }
            house.add("Keys", keys);
            house.addProperty("KeyCount", keys.size());
            row.getAsJsonArray("Houses").add(house);
        }
        JsonArray list = new JsonArray();
        byVillage.values().forEach(list::add);
        return list;
    }

    private JsonElement privateKeys(User user) {
        JsonArray list = new JsonArray();
        long now = System.currentTimeMillis() / 1000;
        for (JsonObject key : sharedKeys.getOrDefault(user.countryCode + user.phone, new ArrayList<>())) {
            long end = key.get("EndTime").getAsLong();
            if (end == 0 || end > now) {
                list.add(key);
            }
        }
        return list;
    }

    /** /V2/Auth/Do: the sender's key goes to each phone in usertos (comma separated). */
    private JsonElement share(User from, Map<String, String> f) {
        String targets = f.get("usertos");
        if (targets == null || targets.trim().isEmpty()) {
            throw new Reply(ERROR, "no recipient");
        }
        String countryCode = f.getOrDefault("countrycode", from.countryCode);
        for (String phone : targets.replaceAll("[\\[\\]\"\\s]", "").split(",")) {
            JsonObject key = new JsonObject();
            key.addProperty("Id", String.valueOf(ids.incrementAndGet()));
            key.addProperty("LockCode", f.get("lockcode"));
            key.addProperty("Alias", f.get("alias"));
            key.addProperty("Cipher", f.get("cipher"));
            key.addProperty("Type", parseInt(f.get("type")));
            key.addProperty("UserFromMobile", from.phone);
            key.addProperty("UserNameFrom", from.name);
            key.addProperty("UserTo", phone);
            key.addProperty("CountryCode", countryCode);
            key.addProperty("StartTime", parseLong(f.get("starttime")));
            key.addProperty("EndTime", parseLong(f.get("endtime")));
            key.addProperty("CreateTime", System.currentTimeMillis() / 1000);
            key.addProperty("AuthType", 1);
            key.addProperty("State", 0);
            key.addProperty("IsShow", 1);
            sharedKeys.computeIfAbsent(countryCode + phone, k -> new ArrayList<>()).add(key);
        }
        return new JsonPrimitive("");
    }

    private JsonElement unshare(User user, String id) {
        for (List<JsonObject> keys : sharedKeys.values()) {
            if (keys.removeIf(k -> k.get("Id").getAsString().equals(id)
                    && (k.get("UserFromMobile").getAsString().equals(user.phone)
                    || k.get("UserTo").getAsString().equals(user.phone)))) {
                return new JsonPrimitive("");
            }
        }
        throw new Reply(ERROR, "no such key");
    }

    // ---- parsing ----

    /** Compares dotted versions numerically ("1.10" > "1.9"); a missing version is the oldest. */
    static int compareVersions(String a, String b) {
        if (b == null || b.isEmpty()) {
            return 1;
        }
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parseInt(x[i]) : 0;
            int q = i < y.length ? parseInt(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    private static int parseInt(String s) {
        try {
            return s == null ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static long parseLong(String s) {
        try {
            return s == null ? 0 : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseQuery(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String item : query.split("&")) {
            if (item.isEmpty()) {
                continue;
            }
            int eq = item.indexOf('=');
            try {
                String name = URLDecoder.decode(eq < 0 ? item : item.substring(0, eq), "UTF-8");
                into.put(name, eq < 0 ? "" : URLDecoder.decode(item.substring(eq + 1), "UTF-8"));
            } catch (IOException e) {
                throw new IllegalArgumentException(e);
            }
        }
    }

    /** Plain form fields go to form, file parts (those with a filename) to parts. */
    private static void parseMultipart(String contentType, byte[] body, Map<String, String> form,
                                       Map<String, byte[]> parts) {
        int at = contentType.indexOf("boundary=");
        if (at < 0) {
            return;
        }
        byte[] boundary = ("--" + contentType.substring(at + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, boundary, 0);
        while (start >= 0) {
            int headerStart = start + boundary.length + 2;
            int next = indexOf(body, boundary, headerStart);
            if (next < 0 || headerStart >= body.length) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
            String headers = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headerEnd + 4, next - 2);
            String name = attribute(headers, "name");
            if (name != null) {
                if (attribute(headers, "filename") != null) {
                    parts.put(name, content);
                } else {
                    form.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            start = next;
        }
    }

    private static String attribute(String headers, String key) {
        int at = headers.indexOf(" " + key + "=\"");
        if (at < 0) {
            at = headers.indexOf(";" + key + "=\"");
        }
        if (at < 0) {
            return null;
        }
        int from = at + key.length() + 3;
        return headers.substring(from, headers.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** Parses a JSON text, for tests that build pushes from strings. */
    public static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }
}
