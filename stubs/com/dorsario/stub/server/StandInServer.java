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
    /** Family invitations (/V2/Family/Create), one per invited phone; State 0 waiting, 1 accepted, 2 refused, 3 revoked. */
    private final List<JsonObject> families = new ArrayList<>();
    /** Visitor invitations and one-time keypad passwords; State 0 valid, 1 revoked. */
    private final List<JsonObject> visitors = new ArrayList<>();
    /** What each face-to-face QR token stands for: a house to join or a personal key. */
    private final Map<String, JsonObject> shareTokens = new HashMap<>();
    /** Doors the server opened remotely (/V3/RemoteOpenDoor/Open), in order. */
    private final List<JsonObject> remoteOpens = new ArrayList<>();
    /** Door stations (intercoms): SIP host or MAC to its village id. */
    private final Map<String, String> doorStations = new LinkedHashMap<>();
    /** Do-not-disturb per user id and door station. */
    private final Map<String, Map<String, Integer>> noDisturb = new HashMap<>();
    /** Villages where only a house's holder (admin) may invite visitors (/V3/VillageInfo/getJinRongjieVillageIds). */
    private final List<String> adminVisitorVillages = new ArrayList<>();
    /** Ads by ADLocationId (/Advertisement/NewGetAD: 3 calling a door, 8 a door calling). */
    private final Map<Integer, List<JsonObject>> locationAds = new HashMap<>();
    /** Shake sensitivity each phone reported (/ShakeInfo/Add), by MobileId. */
    private final Map<String, String> shakeSensitivity = new HashMap<>();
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
    /** How many requests each API path (lower case) got. */
    private final Map<String, Integer> hits = new HashMap<>();

    static final class User {
        String id, phone, countryCode, password, name, nickname, photoUrl = "", smoToken, keyBackup;
        final List<String> devices = new ArrayList<>();
        /** The houses this user holds (approved applications) or joined, in order. */
        final List<String[]> houses = new ArrayList<>();
        /** Applications waiting for the property's review (approve moves one to houses). */
        final List<String[]> pending = new ArrayList<>();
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

    /** The Me tab's endpoints (dashboard, feedback, wallet trades, follows, likes, blacklist). */
    private final MeServices meServices = new MeServices();
    private final OfficeServices officeServices = new OfficeServices();
    /** The open-door ads (/Advertisement/GetAD) per lock. */
    public final StartServices startServices = new StartServices();
    private final ServiceTabServices serviceTabServices = new ServiceTabServices(officeServices, users::values);
    private final CommunityServices communityServices = new CommunityServices(officeServices, users::values);
    private final ParkServices parkServices = new ParkServices(communityServices::vouchers, communityServices::takeVoucher);
    private final RentServices rentServices = new RentServices();
    private final SpaceServices spaceServices = new SpaceServices(communityServices::vouchers);
    private final MessageServices messageServices = new MessageServices(parkServices, communityServices, officeServices);
    private final BandServices bandServices = new BandServices();
    /** The red-packet server (rpv2 hosts): its own paths and envelope. */
    private final RedPacketServices redPackets = new RedPacketServices();

    public RedPacketServices redPackets() {
        return redPackets;
    }
    /** The attendance card's shifts, punches and appeals (/CheckIn/*ScheduleExecRecord, *CheckInItems, *ScheduleComplainRecord). */
    public final AttendanceCardServices attendanceCard = new AttendanceCardServices();
    /** The Pass tab's and neighbours' endpoints (feed cards, new neighbours, check-in, people, footprints, topics, events). */
    public final PassServices pass = new PassServices(this, () -> users.values(), id -> villages.containsKey(id) ? villages.get(id).name : null,
            (p, form, u) -> meServices.route(p, form, null, u, this::userById, baseUrl(), files::put));
    /** The push route lookup and the push server it names. */
    public final PushServices push = new PushServices(token -> {
        synchronized (this) {
            return sessions.containsKey(token);
        }
    });

    /** An unpaid property bill of the user with this phone (/Property/GetPropertyBillList). */
    public synchronized void addPropertyBill(String countryCode, String phone, String billNo, String company, double amount) {
        JsonObject bill = new JsonObject();
        bill.addProperty("Id", String.valueOf(ids.incrementAndGet()));
        bill.addProperty("UserId", users.get(countryCode + phone).id);
        bill.addProperty("BillNo", billNo);
        bill.addProperty("PropertyCompanyName", company);
        bill.addProperty("Amount", amount);
        bill.addProperty("StartDate", System.currentTimeMillis() / 1000);
        bill.addProperty("EndDate", System.currentTimeMillis() / 1000);
        bill.addProperty("Status", 0);
        communityServices.propertyBills.add(bill);
    }

    /** A property bill the user paid earlier, with its paid order (for the payment records); returns the OrderNo. */
    public synchronized String addPaidPropertyBill(String countryCode, String phone, String billNo, String company, double amount) {
        addPropertyBill(countryCode, phone, billNo, company, amount);
        JsonObject bill = communityServices.propertyBills.get(communityServices.propertyBills.size() - 1);
        bill.addProperty("Status", 1);
        JsonObject order = communityServices.orders.create(1, bill.get("Id").getAsString(), amount, users.get(countryCode + phone));
        order.addProperty("Status", PayOrders.PAID);
        return order.get("OrderNo").getAsString();
    }

    /** The code the family-care invite of the carer (phone) sent to the cared-for phone, or null. */
    public synchronized String careCode(String countryCode, String carer, String phone) {
        return communityServices.careCodes.get(users.get(countryCode + carer).id + ":" + phone);
    }

    /** An office message to the user (VSMO/Message/App/SelectMessage) of the business type (2 messages, 100 notices). */
    public synchronized String addOfficeMessage(String countryCode, String phone, int businessType, String title, String content) {
        JsonObject m = new JsonObject();
        String id = String.valueOf(ids.incrementAndGet());
        m.addProperty("Id", id);
        m.addProperty("UserId", users.get(countryCode + phone).id);
        m.addProperty("BusinessType", String.valueOf(businessType));
        m.addProperty("Title", title);
        m.addProperty("Content", content);
        m.addProperty("TemplateId", "0");
        m.addProperty("CreateTime", String.valueOf(System.currentTimeMillis() / 1000));
        communityServices.officeMessages.add(m);
        return id;
    }

    /** A property announcement of the village (/Announcement/List); returns its id. */
    public synchronized String addAnnouncement(String villageId, String title, String content) {
        JsonObject a = new JsonObject();
        String id = String.valueOf(ids.incrementAndGet());
        a.addProperty("Id", id);
        a.addProperty("VillageId", villageId);
        a.addProperty("Title", title);
        a.addProperty("Content", content);
        a.addProperty("Signature", "Property office");
        a.addProperty("InsertTime", System.currentTimeMillis() / 1000);
        communityServices.announcements.add(a);
        return id;
    }

    /** A utility bill (type 1 water, 2 electricity, 3 gas) owed under billKey to a company of a city. */
    public synchronized void addUtilityBill(int type, String cityId, String companyId, String companyName, String billKey,
                                            String customer, double amount) {
        JsonObject bill = new JsonObject();
        bill.addProperty("Type", type);
        bill.addProperty("CityId", cityId);
        bill.addProperty("CompanyId", companyId);
        bill.addProperty("CompanyName", companyName);
        bill.addProperty("BillKey", billKey);
        bill.addProperty("CustomerName", customer);
        bill.addProperty("PayAmount", amount);
        communityServices.utilityBills.add(bill);
    }

    /** A company of a city taking bills of a type (1 water, 2 electricity, 3 gas), account numbers from hour tradeStart to tradeEnd. */
    public synchronized void addUtilityCompany(String cityId, String cityName, int type, String companyId, String companyName,
                                               int tradeStart, int tradeEnd) {
        JsonObject company = new JsonObject();
        company.addProperty("CityId", cityId);
        company.addProperty("Name", cityName);
        company.addProperty("Type", type);
        company.addProperty("CompanyId", companyId);
        company.addProperty("CompanyName", companyName);
        company.addProperty("TradeStart", tradeStart);
        company.addProperty("TradeEnd", tradeEnd);
        communityServices.utilityCompanies.add(company);
    }

    /** A merchant pin (Type 1 coffee … 5 school) at x, y on the town map image, which /V3/SnowCity/MerchantList links. */
    public synchronized void addTownMerchant(byte[] map, String id, String name, int type, int x, int y) {
        if (communityServices.townMapUrl == null) communityServices.townMapUrl = storeFile(map);
        JsonObject m = new JsonObject();
        m.addProperty("Id", id);
        m.addProperty("Name", name);
        m.addProperty("Type", type);
        m.addProperty("Lan", x);
        m.addProperty("Lon", y);
        m.addProperty("Address", name);
        communityServices.merchants.add(m);
    }

    /** A coupon on offer to every user (/Account/GetUnReceiveCouponList), valid from start to end (seconds). */
    public synchronized void offerCoupon(String id, String name, double amount, long start, long end) {
        JsonObject coupon = new JsonObject();
        coupon.addProperty("Id", id);
        coupon.addProperty("Name", name);
        coupon.addProperty("Amount", amount);
        coupon.addProperty("Description", name);
        coupon.addProperty("Remark", "Received " + name);
        coupon.addProperty("StartTime", start);
        coupon.addProperty("EndTime", end);
        coupon.add("ReceivedBy", new JsonArray());
        communityServices.coupons.add(coupon);
    }

    /** A voucher the user with this phone holds, valid for a day: offered at payment (/Order/GetInfoForPayment). */
    public synchronized void giveCoupon(String countryCode, String phone, String id, String name, double amount) {
        long now = System.currentTimeMillis() / 1000;
        offerCoupon(id, name, amount, now - 60, now + 86400);
        communityServices.coupons.get(communityServices.coupons.size() - 1).getAsJsonArray("ReceivedBy").add(users.get(countryCode + phone).id);
    }

    /** A meeting room the Service tab lists (GetMeetingRoomList), of a meeting type (GetMeetingType); flowId non-empty means bookings need approval. */
    public synchronized void addMeetingRoom(String id, String name, int capacity, int type, String flowId) {
        JsonObject room = new JsonObject();
        room.addProperty("Id", id);
        room.addProperty("Name", name);
        room.addProperty("Number", String.valueOf(capacity));
        room.addProperty("Type", type);
        room.addProperty("TypeName", OfficeServices.MEETING_TYPES[type - 1]);
        room.addProperty("FlowId", flowId == null ? "" : flowId);
        officeServices.rooms.add(room);
    }

    /** A colleague in the smart office's staff directory (attendees, approvers). */
    public synchronized void addStaff(String id, String name) {
        JsonObject people = new JsonObject();
        people.addProperty("Id", id);
        people.addProperty("Name", name);
        officeServices.staff.add(people);
    }

    /** A tenant renting a landlord's house (the rental bills' GetOwnerTenants). */
    public synchronized void addRentalTenant(String landlordPhone, String houseId, String houseName, String tenantId, String tenantName, String tenantPhone) {
        JsonObject house = rentServices.houses.stream().filter(h -> h.get("House_Id").getAsString().equals(houseId)).findFirst().orElse(null);
        if (house == null) {
            house = new JsonObject();
            house.addProperty("House_Id", houseId);
            house.addProperty("HouseName", houseName);
            house.addProperty("LandlordPhone", landlordPhone);
            house.addProperty("LandlordId", "L" + landlordPhone);
            house.add("Tenants", new JsonArray());
            rentServices.houses.add(house);
        }
        JsonObject tenant = new JsonObject();
        tenant.addProperty("Id", tenantId);
        tenant.addProperty("Name", tenantName);
        tenant.addProperty("ContactPhoneNum", tenantPhone);
        tenant.addProperty("House_Id", houseId);
        house.getAsJsonArray("Tenants").add(tenant);
        house.addProperty("Count", String.valueOf(house.getAsJsonArray("Tenants").size()));
    }

    /** How often the landlord urged the tenant to pay the rental bill. */
    public synchronized int rentalBillUrges(String billOrderId) {
        return rentServices.bills.stream().filter(b -> b.get("BillOrderId").getAsString().equals(billOrderId))
                .mapToInt(b -> b.get("Urged").getAsInt()).sum();
    }

    /** A car entering a car park that charges rate per started hour, as its gate reports it: an unpaid parking record for the plate. */
    public synchronized JsonObject enterParking(String parkingId, String parkingName, String plate, long enterTime, double rate) {
        return parkServices.enter(parkingId, parkingName, plate, enterTime, rate);
    }

    /** A car series of a brand (added with its first series) that the car brand lists offer. */
    public synchronized void addCarSeries(int brandId, String brand, String firstLetter, int seriesId, String series) {
        parkServices.addSeries(brandId, brand, firstLetter, seriesId, series);
    }

    /**
     * A bookable space (type 0 workstation, 1 office, 2 meeting room) with stock units free per day or hour, room for
     * capacity people, its place (province, city, district; village, building, floor) and area in square metres.
     */
    public synchronized void addSpace(String id, int type, String cityId, String name, String price, int stock, int capacity,
                                      String province, String city, String district, String village, String building, String floor, String area) {
        JsonObject space = new JsonObject();
        space.addProperty("Id", id);
        space.addProperty("Type", type);
        space.addProperty("CityId", cityId);
        space.addProperty("Name", name);
        space.addProperty("Price", price);
        space.addProperty("Stock", stock);
        space.addProperty("Galleryful", String.valueOf(capacity));
        space.addProperty("ProvinceName", province);
        space.addProperty("CityName", city);
        space.addProperty("AreaName", district);
        space.addProperty("VillageName", village);
        space.addProperty("BuildingName", building);
        space.addProperty("FloorName", floor);
        space.addProperty("Proportion", area);
        space.add("Photo", new JsonArray());
        spaceServices.spaces.put(id, space);
    }

    /** The cars a user added through the app. */
    public synchronized List<JsonObject> cars(String userId) {
        return new ArrayList<>(parkServices.cars.getOrDefault(userId, new ArrayList<>()));
    }

    /** The Service tab's cards for a village ("" for any village), as the JSON array of Components. */
    public synchronized void setServiceCards(String villageId, String componentsJson) {
        officeServices.serviceCards.put(villageId, JsonParser.parseString(componentsJson).getAsJsonArray());
    }

    /** The attendance group's clock-in place: name, address, position and allowed range in metres. */
    public synchronized void setAttendancePlace(String name, String address, double longitude, double latitude, int rangeMetres) {
        JsonObject group = OfficeServices.group(name, address, longitude, latitude, rangeMetres);
        for (String key : new String[]{"BaseInfo", "ScheduleInfo", "ModeInfo"}) {
            officeServices.attendanceGroup.add(key, group.get(key));
        }
    }

    /** The attendance group's shift, "HH:mm" to "HH:mm" (09:00 to 18:00 unless set): punches after its start are late, before its end early. */
    public synchronized void setWorkHours(String start, String end) {
        JsonObject schedule = officeServices.attendanceGroup.getAsJsonObject("ScheduleInfo");
        schedule.addProperty("StartTime", start);
        schedule.addProperty("EndTime", end);
    }

    /** A smart-office project the user may invite visitors into. */
    public synchronized void addOfficeProject(String id, String name) {
        JsonObject project = new JsonObject();
        project.addProperty("ProjectId", id);
        project.addProperty("ProjectName", name);
        project.addProperty("IsSmartOffice", 1);
        officeServices.projects.add(project);
    }

    /** A residential project (IsSmartOffice 0, its id a village id) the user is authorised in (/V3/Auth/Projects). */
    public synchronized void addVillageProject(String villageId, String name) {
        JsonObject project = new JsonObject();
        project.addProperty("ProjectId", villageId);
        project.addProperty("ProjectName", name);
        project.addProperty("IsSmartOffice", 0);
        officeServices.projects.add(project);
    }

    /** A residential project whose bills name this contact phone (the Service tab's "my projects"). */
    public synchronized void addBillProject(String phone, String id, String name) {
        JsonObject project = new JsonObject();
        project.addProperty("ProjectId", id);
        project.addProperty("ProjectName", name);
        serviceTabServices.billProjects.computeIfAbsent(phone, k -> new ArrayList<>()).add(project);
    }

    /** A pass area under a project or another area; type "8" is a leaf area. */
    public synchronized void addPassArea(String parentId, String id, String name, String type) {
        JsonObject area = new JsonObject();
        area.addProperty("Id", id);
        area.addProperty("Pid", parentId);
        area.addProperty("Name", name);
        area.addProperty("Type", type);
        officeServices.areas.add(area);
    }

    /** The meetings booked through the app, with their current Status. */
    public synchronized List<JsonObject> meetings() {
        return new ArrayList<>(officeServices.meetings);
    }

    /** The attendance punches the app sent. */
    public synchronized List<JsonObject> punches() {
        return new ArrayList<>(officeServices.punches);
    }

    /** What the Service tab's cards marked read: "announcement:ID", "message:ID" or "remind:ID". */
    public synchronized List<String> readMarks() {
        return new ArrayList<>(officeServices.readMarks);
    }

    /** The make-up punch requests the app sent; Status 0 pending, 1 approved, 2 rejected. */
    public synchronized List<JsonObject> attendanceRepairs() {
        return new ArrayList<>(officeServices.repairs);
    }

    /** The visitor invitations the app sent, with their current Status. */
    public synchronized List<JsonObject> visits() {
        return new ArrayList<>(officeServices.visits);
    }

    /** A wallet trade of the user (type 0/1 spending, 2/3/99 income), moving the balance. */
    public synchronized void addTrade(String countryCode, String phone, int type, String name, double amount) {
        meServices.addTrade(existing(countryCode, phone).id, type, name, amount);
    }

    /** Points the user earned (score above 0) or spent (below 0) for a reason (/UserInfo/GetUserScoreItem). */
    public synchronized void addScore(String countryCode, String phone, String reason, int score) {
        meServices.addScore(existing(countryCode, phone).id, reason, score);
    }

    /** A label the first-run profile guide suggests (/V3/ZhiMaWu/GetDefaultLabel). */
    public synchronized void addDefaultLabel(String id, String text) {
        JsonObject label = new JsonObject();
        label.addProperty("Id", id);
        label.addProperty("LabelName", text);
        label.addProperty("Size", 1f);
        label.addProperty("IsCenter", 0);
        meServices.defaultLabels.add(label);
    }

    /** The property staff's worker takes the repair request: it moves from applied to being handled. */
    public synchronized void startRepair(String repairId, String workerName, String workerPhone) {
        meServices.startRepair(repairId, workerName, workerPhone);
    }

    /** The feedback the app sent, in order: UserId, ContactInfo, Content. */
    public synchronized List<JsonObject> feedback() {
        return new ArrayList<>(meServices.feedback);
    }

    /** The reports of users sent (/V3/ZhiMaWu/ReportUser): UserId, ReportUserId, ReportReasonID. */
    public synchronized List<JsonObject> reports() {
        return new ArrayList<>(meServices.reports);
    }

    public synchronized StandInServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        for (String redPacketPath : new String[]{"/token/", "/api/hongbao/", "/log"}) {
            server.createContext(redPacketPath, exchange -> {
                if (RedPacketServices.serves(exchange.getRequestURI().getPath())) {
                    redPackets.handle(exchange);
                } else {
                    handle(exchange);
                }
            });
        }
        server.start();
        return this;
    }

    public void stop() {
        HttpServer running;
        synchronized (this) { // not while stopping: a request in flight needs the lock to finish
            running = server;
            server = null;
        }
        if (running != null) {
            running.stop(0);
        }
        push.close();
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

    /** The weather now in the city of this name (/Life/Weather): temperature (degrees) and weather name. */
    public synchronized void addWeather(String cityName, String temperature, String weatherName) {
        JsonObject now = new JsonObject();
        now.addProperty("Temperature", temperature);
        now.addProperty("WeatherName", weatherName);
        communityServices.weather.put(cityName, now);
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
        JsonObject offer = new JsonObject();
        offer.addProperty("Da", storeFile(zip));
        offer.addProperty("M", md5Hex(zip));
        firmware.put(ble ? "9" : "0", offer);
    }

    /** The MD5 of bytes as 32 lower-case hex digits (the app's password hash, a firmware's checksum). */
    private static String md5Hex(byte[] bytes) {
        StringBuilder md5 = new StringBuilder();
        try {
            for (byte b : java.security.MessageDigest.getInstance("MD5").digest(bytes)) {
                md5.append(String.format(Locale.ROOT, "%02x", b & 0xFF));
            }
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        return md5.toString();
    }

    /** How many requests the app sent to this API path (any case). */
    public synchronized int requests(String path) {
        return hits.getOrDefault(path.toLowerCase(Locale.ROOT), 0);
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

    /** WeChat authorises the open id for this app: the code its answer to the app carries. */
    public synchronized String weChatAuthorise(String openId) {
        return messageServices.weChatAuthorise(openId);
    }

    /** visitorPhone opened the home page of ownerPhone: a row of the owner's visitors list. */
    public synchronized void addProfileVisit(String countryCode, String ownerPhone, String visitorPhone) {
        messageServices.visit(users.get(countryCode + ownerPhone), users.get(countryCode + visitorPhone));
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
            } else if (path.equalsIgnoreCase(PushServices.ROUTE_PATH)) {
                out = push.route();
            } else if (path.equalsIgnoreCase("/projects/Help/activeTJ.html")) { // the static host's event sign-up page
                Map<String, String> query = new HashMap<>();
                parseQuery(exchange.getRequestURI().getRawQuery(), query);
                String page;
                synchronized (this) {
                    User user = userById(query.get("UserId"));
                    boolean known = user != null && query.get("SmoToken") != null && query.get("SmoToken").equals(user.smoToken);
                    page = pass.eventPage(query.get("Uuid"), known ? user : null, "POST".equals(exchange.getRequestMethod()));
                }
                status = page == null ? 404 : 200;
                out = page == null ? new byte[0] : page.getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=utf-8";
            } else if (path.startsWith("/sns/")) { // WeChat's own API, answered without the envelope
                Map<String, String> query = new HashMap<>();
                parseQuery(exchange.getRequestURI().getRawQuery(), query);
                synchronized (this) {
                    out = gson.toJson(messageServices.weChat(path, query)).getBytes(StandardCharsets.UTF_8);
                }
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
                envelope.addProperty("RefreshTime", (System.currentTimeMillis() + startServices.clockAheadMillis) / 1000);
                try {
                    JsonElement data;
                    synchronized (this) {
                        hits.merge(path.toLowerCase(Locale.ROOT), 1, Integer::sum);
                        data = route(path.toLowerCase(Locale.ROOT), form, parts, token);
                    }
                    if (data == null) {
                        status = 404;
                        throw new Reply(ERROR, "the stand-in does not serve " + path);
                    }
                    envelope.addProperty("ErrorCode", 0);
                    envelope.addProperty("IsSuccess", true); // the beans that take the envelope whole (AttendanceNodeBean)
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
            case "/v2/user/outeraccountlogin":
                return loginBean(messageServices.weChatUser(f));
            case "/v2/user/loginbind": {
                JsonElement bean = login(f, false);
                messageServices.weChatBind(f, existing(f.get("CountryCode"), f.get("LoginName")));
                return bean;
            }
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
            case "/userinfo/switch": {
                // Change of phone number: the current number and password, and the code sent to
                // the new number; the session ends, so the app signs in again with the new number.
                User user = session(token);
                String countryCode = f.get("CountryCode") == null ? user.countryCode : f.get("CountryCode");
                String target = f.get("TargetMobileNo");
                if (!user.phone.equals(f.get("CurrentMobileNo")) || !user.password.equals(f.get("Password"))) {
                    throw new Reply(ERROR, "wrong phone number or password");
                }
                if (target == null || users.containsKey(countryCode + target)) {
                    throw new Reply(ERROR, "this phone number is already registered");
                }
                checkCode(countryCode, target, f.get("VailCode"), true);
                users.remove(user.countryCode + user.phone);
                user.countryCode = countryCode;
                user.phone = target;
                users.put(countryCode + target, user);
                sessions.values().removeIf(u -> u == user);
                return new JsonPrimitive("");
            }
            case "/v3/user/prepareforbind": {
                JsonObject bind = new JsonObject();
                bind.addProperty("Registered", String.valueOf(users.containsKey(f.get("CountryCode") + f.get("MobileNo")))); // read as "true"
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
            case "/fileupload/mendupload": // a repair's photo (UserApi.uploadMendFile): its URL
                session(token);
                return new JsonPrimitive(storeFile(parts.get("myfile")));
            case "/file/upload":
            case "/vsmo/common/file/upload": {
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
                // A house someone already holds is joined by confirming the holder's phone digits.
                boolean held = false;
                for (User holder : users.values()) {
                    if (holder.houses.stream().anyMatch(h -> h[1].equals(f.get("HouseId")) && h.length < 4)) {
                        held = true;
                        // the app shows all but the four digits (5 to 8) the applicant types
                        row.addProperty("HouseholderPhone", holder.phone.substring(0, 5) + "****" + holder.phone.substring(9));
                    }
                }
                row.addProperty("ApplyWithPhone", held);
                return row;
            }
            case "/v2/village/apply":
                return apply(session(token), f.get("villageid"), f.get("houseid"));
            case "/v2/village/applywithhouseholderphone": {
                String digits = f.getOrDefault("PhonePart", "");
                boolean matches = false;
                for (User holder : users.values()) {
                    matches |= holds(holder, f.get("HouseId")) && holder.phone.length() == 11 && holder.phone.substring(5, 9).equals(digits);
                }
                if (!matches) {
                    throw new Reply(ERROR, "the digits do not match the householder's phone");
                }
                User user = session(token);
                apply(user, f.get("VillageId"), f.get("HouseId"));
                String[] joined = user.pending.remove(user.pending.size() - 1);
                user.houses.add(new String[]{joined[0], joined[1], joined[2], "family"});
                return new JsonObject();
            }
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
            // keys: opening, shares to family and visitors, share records
            case "/v3/auth/verify":
                return verifyKey(session(token), f.get("Id"), f.get("Phone"));
            case "/v3/auth/getexpirelist":
                return expiredKeys(session(token));
            case "/v2/village/applylist":
                return applications(session(token));
            case "/v2/auth/findlist":
                return sentKeys(session(token), f.get("LockCode"), true);
            case "/v2/lock/list":
                return sentKeys(session(token), f.get("LockCode"), false);
            case "/v2/lock/copy": {
                Map<String, String> copy = new HashMap<>(f);
                copy.put("type", f.get("locktype"));
                copy.remove("starttime");
                copy.remove("endtime");
                return share(session(token), copy);
            }
            case "/v2/lock/delete":
            case "/gate/delete":
                return unshare(session(token), f.get("id"));
            case "/v3/user/privatelog":
                return privateLog(session(token));
            case "/v3/user/projecthistory":
                return projectHistory(session(token));
            case "/v3/user/invitehistory":
                return inviteHistory(session(token), f.get("VillageId"));
            case "/v3/user/passwordhistory":
                return passwordHistory(session(token), f.get("VillageId"));
            case "/v3/user/keyfamily":
                return houseMembers(session(token), f.get("HouseId"));
            case "/v3/user/personkeyfamily":
                return keyHolders(session(token), f.get("LockCode"));
            case "/v2/family/create":
                return inviteFamily(session(token), f);
            case "/v2/family/findpagelist":
                return familyInvitations(session(token), f.get("HouseId"));
            case "/v2/family/cancel":
            case "/v2/family/delete":
                return withdrawFamily(session(token), f.get("Id"), path.endsWith("delete"));
            case "/v2/family/accept":
            case "/v2/family/refused":
                return answerFamily(session(token), f.get("id"), path.endsWith("accept"));
            case "/v2/lock/receivelocklist":
                return receivedInvitations(session(token));
            case "/migrate/visitor/inviting":
                return inviteVisitors(session(token), f);
            case "/migrate/visitor/invitedlist":
                return visitorInvitations(session(token), f.get("HouseId"));
            case "/migrate/visitor/undo":
            case "/migrate/visitor/sourcedelete":
                return withdrawVisitor(session(token), f.get("Id"), path.endsWith("sourcedelete"));
            case "/visitorinvite/passwordshare":
                return sharePassword(session(token), f);
            case "/v3/user/facesharetoken":
            case "/v3/user/personcode":
                return shareToken(session(token), f, path.endsWith("personcode"));
            case "/v3/user/personget": {
                session(token);
                JsonObject shared = shareTokens.get(f.get("Token"));
                if (shared == null || !shared.has("LockCode")) {
                    throw new Reply(ERROR, "this QR code is no longer valid");
                }
                return shared.deepCopy();
            }
            case "/v3/user/checkfacesharetoken": {
                User user = session(token);
                JsonObject shared = shareTokens.remove(f.get("Token"));
                if (shared == null || !shared.has("HouseId")) {
                    throw new Reply(ERROR, "this QR code is no longer valid");
                }
                String houseId = shared.get("HouseId").getAsString();
                house(village(shared.get("VillageId").getAsString()), houseId);
                if (!holds(user, houseId)) {
                    user.houses.add(new String[]{shared.get("VillageId").getAsString(), houseId,
                            String.valueOf(System.currentTimeMillis() / 1000), "family"});
                }
                return new JsonPrimitive("");
            }
            case "/v3/villageinfo/getjinrongjievillageids": {
                session(token);
                JsonArray list = new JsonArray();
                adminVisitorVillages.forEach(list::add);
                return list;
            }
            case "/advertisement/newgetad": {
                JsonArray list = new JsonArray();
                for (JsonObject ad : locationAds.getOrDefault(parseInt(f.get("ADLocationId")), new ArrayList<>())) {
                    String range = text(ad, "RangeId");
                    if (range.isEmpty() || range.equals(f.get("VillageId"))) {
                        list.add(ad);
                    }
                }
                JsonObject ads = new JsonObject();
                ads.addProperty("IntervalTime", 5);
                ads.add("ADList", list);
                return ads;
            }
            // doors opened through the server, intercom settings, shake
            case "/v3/remoteopendoor/open":
                return openRemotely(session(token), f.get("MacAddress"), f.get("OpenWord"));
            case "/v3/usersetting/setupdate": {
                User user = session(token);
                if (f.get("Mac") == null || f.get("Mac").isEmpty()) {
                    throw new Reply(ERROR, "no device");
                }
                noDisturb.computeIfAbsent(user.id, k -> new HashMap<>()).put(f.get("Mac"), parseInt(f.get("NoDisturb")));
                return new JsonPrimitive("");
            }
            case "/v3/usersetting/getdevice":
                return doorStationSettings(session(token));
            case "/shakeinfo/add":
                session(token);
                if (f.get("MobileId") == null || parseInt(f.get("ShakeSensitivity")) <= 0) {
                    throw new Reply(ERROR, "phone or sensitivity missing");
                }
                shakeSensitivity.put(f.get("MobileId"), f.get("ShakeSensitivity"));
                return new JsonPrimitive(f.get("ShakeSensitivity"));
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
                ads.add("ADLocationInApp_2", startServices.doorAdMacs());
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
            case "/bigdatapersonal/openloganalysis":
                return meServices.openStatistics(session(token), remoteOpens, users.values());
            case "/lockopenlog/upload": {
                lockLogUploads.add(f.get("Items"));
                JsonObject count = new JsonObject();
                count.addProperty("Count", lockLogUploads.size());
                return count;
            }
            // door inbox and system notices (the message tab's counts: MessageServices)
            case "/leavemessage/createmessage":
                return leaveMessage(session(token), f);
            case "/unlockmessage/getlist":
                return inboxPage(session(token), f.get("NewerString"));
            case "/unlockmessage/setread":
                messageServices.readAnnouncements(session(token), f.get("S3"));
                return markInboxRead(session(token), f.get("S2"));
            case "/leavemessage/markasread":
                return markInboxRead(session(token), f.get("MessageId"));
            case "/leavemessage/getuserlist": {
                JsonObject group = new JsonObject();
                group.addProperty("Name", "Recent");
                group.add("DataList", recentUsers(session(token), f.get("MacAddress")));
                JsonArray groups = new JsonArray();
                groups.add(group);
                JsonObject page = new JsonObject();
                page.add("DataList", groups);
                return page;
            }
            case "/leavemessage/recommenduserlist": {
                JsonObject page = new JsonObject();
                page.add("DataList", recentUsers(session(token), f.get("LockCode")));
                return page;
            }
            case "/leavemessage/getreadstatus":
                return readStatus(session(token), f.get("MessageId"));
            case "/pushappmessage/findpagelist":
                return noticePage(session(token), f);
            case "/pushappmessage/setread":
            case "/v2/appmessage/delete": {
                List<JsonObject> list = notices.getOrDefault(session(token).id, new ArrayList<>());
                List<String> chosen = java.util.Arrays.asList(String.valueOf(f.get("MessageId")).split("[,;]"));
                if (path.equals("/v2/appmessage/delete")) {
                    list.removeIf(n -> chosen.contains(n.get("MessageId").getAsString()));
                } else {
                    list.stream().filter(n -> chosen.contains(n.get("MessageId").getAsString()))
                            .forEach(n -> n.addProperty("IsRead", true));
                }
                return new JsonPrimitive(String.valueOf(f.get("MessageId")));
            }
            case "/v3/custodian/openlogs":
            case "/v3/zhimawu/myreplylist":
            case "/v3/zhimawu/replymelist": {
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
            default: {
                JsonElement me = pass.route(path, f, token == null ? null : sessions.get(token));
                me = me != null ? me : messageServices.route(path, f, token == null ? null : sessions.get(token));
                me = me != null ? me : meServices.route(path, f, parts, token == null ? null : sessions.get(token), this::userById, baseUrl(), files::put);
                if (me == null) {
                    me = officeServices.route(path, f, token == null ? null : sessions.get(token));
                }
                if (me == null) {
                    me = serviceTabServices.route(path, f, token == null ? null : sessions.get(token));
                }
                if (me == null) {
                    me = parkServices.route(path, f, token == null ? null : sessions.get(token));
                }
                if (me == null) {
                    me = rentServices.route(path, f, token == null ? null : sessions.get(token));
                }
                if (me == null) {
                    me = communityServices.route(path, f, token == null ? null : sessions.get(token));
                }
                if (me == null) {
                    me = bandServices.route(path, f, token == null ? null : sessions.get(token));
                }
                if (me == null) {
                    me = startServices.route(path, f, token == null ? null : sessions.get(token));
                }
                me = me != null ? me : attendanceCard.route(path, f, token == null ? null : sessions.get(token));
                return me != null ? me : spaceServices.route(path, f, token == null ? null : sessions.get(token));
            }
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
        JsonArray announcements = messageServices.announcements(user, after);
        for (JsonElement a : announcements) {
            last = Math.max(last, a.getAsJsonObject().get("Id").getAsLong());
        }
        page.add("S3", announcements);
        page.addProperty("NewerString", String.valueOf(last));
        return page;
    }

    /** Who the user left messages for or got messages from on the lock, newest first, with LastTime. */
    private JsonArray recentUsers(User user, String lockCode) {
        Map<String, JsonObject> recent = new LinkedHashMap<>();
        for (int i = inbox.size() - 1; i >= 0; i--) {
            JsonObject message = inbox.get(i);
            JsonElement lock = message.get("LockCode");
            if (lockCode != null && (lock.isJsonNull() || !lockCode.equals(lock.getAsString()))) {
                continue;
            }
            String from = message.get("FromUserId").getAsString();
            String to = message.get("ToUserId").getAsString();
            String other = user.id.equals(from) ? to : user.id.equals(to) ? from : null;
            User peer = other == null || recent.containsKey(other) ? null : userById(other);
            if (peer != null) {
                JsonObject row = profile(peer);
                row.addProperty("LastTime", message.get("CreateTime").getAsLong());
                recent.put(other, row);
            }
        }
        JsonArray list = new JsonArray();
        recent.values().forEach(list::add);
        return list;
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
        user.id = String.format("%032x", ids.incrementAndGet()); // 32 hex digits, as the service's user ids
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
        // login sends the password's hash, valilogin (LoginVerifyDeviceFragment) the password as typed
        String password = withCode && f.get("Password") != null ? md5Hex(f.get("Password").getBytes(StandardCharsets.UTF_8)) : f.get("Password");
        if (!user.password.equals(password)) {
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
        if (holds(user, houseId) || user.pending.stream().anyMatch(h -> h[1].equals(houseId))) {
            throw new Reply(ERROR, "already a member of this house");
        }
        user.pending.add(new String[]{villageId, houseId, String.valueOf(System.currentTimeMillis() / 1000)});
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
            // Who applied for the house holds it; family members joined through an invitation.
            house.addProperty("IsAdmin", held.length < 4);
            house.addProperty("HouseAuthType", held.length < 4 ? "0" : "1");
            JsonArray keys = new JsonArray();
            for (JsonObject lock : village.locks) {
                JsonObject key = lock.deepCopy();
                key.addProperty("Id", village.id + ":" + held[1] + ":" + lock.get("LockCode").getAsString());
                key.addProperty("UserTo", user.id);
                key.addProperty("AuthType", 0);
                key.addProperty("State", 1);
                // Hidden by house (the house's row) or by key.
                key.addProperty("IsShow", user.hiddenHouses.contains(held[1])
                        || user.hiddenHouses.contains(key.get("Id").getAsString()) ? 0 : 1);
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
                JsonObject row = key.deepCopy();
                row.addProperty("IsShow", user.hiddenHouses.contains(key.get("Id").getAsString()) ? 0 : 1);
                list.add(row);
            }
        }
        return list;
    }

    /** /V2/Auth/Do: the sender's key goes to each phone in usertos (a JSON object of phone to name, or a comma list). */
    private JsonElement share(User from, Map<String, String> f) {
        String targets = f.get("usertos");
        if (targets == null || targets.trim().isEmpty()) {
            throw new Reply(ERROR, "no recipient");
        }
        String countryCode = f.getOrDefault("countrycode", from.countryCode);
        for (Map.Entry<String, String> to : recipients(targets).entrySet()) {
            String phone = to.getKey();
            JsonObject key = new JsonObject();
            key.addProperty("Id", String.valueOf(ids.incrementAndGet()));
            key.addProperty("LockCode", f.get("lockcode"));
            key.addProperty("Alias", f.get("alias"));
            key.addProperty("Cipher", f.get("cipher"));
            key.addProperty("Type", parseInt(f.get("type")));
            key.addProperty("UserFromMobile", from.phone);
            key.addProperty("UserNameFrom", from.name);
            key.addProperty("UserTo", phone);
            key.addProperty("UserNameTo", to.getValue());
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

    // ---- opening, shares to family and visitors, share records ----

    /** A door station of the village: remote opens and the intercom's calls name it by host or MAC. */
    public synchronized void addDoorStation(String villageId, String hostOrMac) {
        village(villageId);
        doorStations.put(hostOrMac.replace(":", "").toUpperCase(Locale.ROOT), villageId);
    }

    /** The house invitations (temporary keys) and once-only passwords residents sent, in order. */
    public synchronized List<JsonObject> houseInvitations() {
        return new ArrayList<>(visitors);
    }

    /** The property approves the user's pending application for the house: the user then holds it. */
    public synchronized void approve(String countryCode, String phone, String houseId) {
        User user = users.get(countryCode + phone);
        String[] application = user.pending.stream().filter(h -> h[1].equals(houseId)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("no pending application of " + phone + " for " + houseId));
        user.pending.remove(application);
        user.houses.add(application);
    }

    /** Only the holder of a house in this village may invite visitors. */
    public synchronized void requireHolderForVisitors(String villageId) {
        village(villageId);
        adminVisitorVillages.add(villageId);
    }

    /** The house lets its holders invite visitors (IsInviting). */
    public synchronized void openToVisitors(String villageId, String houseId) {
        house(village(villageId), houseId).addProperty("IsInviting", true);
    }

    /** An ad at an ADLocationId (3 calling a door, 8 a door calling), for one village or (null) all. */
    public synchronized void addLocationAd(int location, String villageId, String id, String imageUrl, String title) {
        JsonObject ad = new JsonObject();
        ad.addProperty("ADId", id);
        ad.addProperty("RangeId", villageId == null ? "" : villageId);
        ad.addProperty("ADTitle", title);
        ad.addProperty("ImageURL", imageUrl);
        ad.addProperty("ShowType", "0");
        locationAds.computeIfAbsent(location, k -> new ArrayList<>()).add(ad);
    }

    /** The doors the server opened remotely: MacAddress, Phone, OpenWord, Time. */
    public synchronized List<JsonObject> remoteOpens() {
        return new ArrayList<>(remoteOpens);
    }

    public synchronized String shakeSensitivity(String mobileId) {
        return shakeSensitivity.get(mobileId);
    }

    /** Phone → name from usertos: a JSON object (phone to name or token), a JSON array, or a comma list. */
    private static Map<String, String> recipients(String usertos) {
        Map<String, String> to = new LinkedHashMap<>();
        String text = usertos == null ? "" : usertos.trim();
        if (text.startsWith("{")) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
                // A key may carry the country code before the phone ("+86 13900000001").
                to.put(e.getKey().replaceFirst("^\\+\\d*\\s+", ""), e.getValue().isJsonNull() ? "" : e.getValue().getAsString());
            }
        } else {
            for (String phone : text.replaceAll("[\\[\\]\"\\s]", "").split(",")) {
                if (!phone.isEmpty()) {
                    to.put(phone, phone);
                }
            }
        }
        if (to.isEmpty()) {
            throw new Reply(ERROR, "no recipient");
        }
        return to;
    }

    private boolean holds(User user, String houseId) {
        for (String[] held : user.houses) {
            if (held[1].equals(houseId)) {
                return true;
            }
        }
        return false;
    }

    private static String text(JsonObject row, String name) {
        JsonElement value = row.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static JsonObject page(JsonArray list) {
        JsonObject page = new JsonObject();
        page.add("DataList", list);
        page.addProperty("Total", list.size());
        return page;
    }

    /** ErrorCode -3: the key's time is over; -8: the key is no longer held (revoked, left the house). */
    private JsonElement verifyKey(User user, String id, String phone) {
        if (!user.phone.equals(phone)) {
            throw new Reply(ERROR, "this key belongs to another phone");
        }
        String[] parts = id == null ? new String[0] : id.split(":", 3);
        if (parts.length == 3) {
            boolean door = false;
            if (holds(user, parts[1])) {
                for (JsonObject lock : village(parts[0]).locks) {
                    door |= text(lock, "LockCode").equals(parts[2]);
                }
            }
            if (!door) {
                throw new Reply(-8, "this key is no longer valid");
            }
            JsonObject ok = new JsonObject();
            ok.addProperty("Id", id);
            ok.addProperty("EndTime", 0);
            return ok;
        }
        for (JsonObject key : sharedKeys.getOrDefault(user.countryCode + user.phone, new ArrayList<>())) {
            if (text(key, "Id").equals(id)) {
                long now = System.currentTimeMillis() / 1000;
                long end = key.get("EndTime").getAsLong();
                if (end != 0 && end <= now) {
                    throw new Reply(-3, "this key has expired");
                }
                if (key.get("StartTime").getAsLong() > now) {
                    throw new Reply(ERROR, "this key is not valid yet");
                }
                JsonObject ok = new JsonObject();
                ok.addProperty("Id", id);
                ok.addProperty("EndTime", end);
                return ok;
            }
        }
        throw new Reply(-8, "this key is no longer valid");
    }

    /** The user's keys whose time is over, by village and house (a key shared without a house is its own). */
    private JsonElement expiredKeys(User user) {
        Map<String, JsonObject> byVillage = new LinkedHashMap<>();
        long now = System.currentTimeMillis() / 1000;
        for (JsonObject key : sharedKeys.getOrDefault(user.countryCode + user.phone, new ArrayList<>())) {
            long end = key.get("EndTime").getAsLong();
            if (end == 0 || end > now) {
                continue;
            }
            String villageId = text(key, "VillageId");
            JsonObject village = byVillage.get(villageId);
            if (village == null) {
                village = new JsonObject();
                village.addProperty("Id", villageId);
                village.addProperty("Name", villageId.isEmpty() ? text(key, "UserNameFrom") : village(villageId).name);
                village.add("Houses", new JsonArray());
                byVillage.put(villageId, village);
            }
            String houseId = villageId.isEmpty() ? text(key, "Id") : text(key, "HouseId");
            JsonObject house = null;
            for (JsonElement h : village.getAsJsonArray("Houses")) {
                if (text(h.getAsJsonObject(), "Id").equals(houseId)) {
                    house = h.getAsJsonObject();
                }
            }
            if (house == null) {
                house = new JsonObject();
                house.addProperty("Id", houseId);
                house.addProperty("Name", villageId.isEmpty() ? text(key, "Alias") : text(key, "HouseName"));
                house.add("Keys", new JsonArray());
                village.getAsJsonArray("Houses").add(house);
            }
            house.getAsJsonArray("Keys").add(key);
            house.addProperty("KeyCount", house.getAsJsonArray("Keys").size());
        }
        JsonArray list = new JsonArray();
        byVillage.values().forEach(list::add);
        return list;
    }

    /** The houses the user applied for or joined: pending until approved (approve), then approved. */
    private JsonElement applications(User user) {
        JsonArray list = new JsonArray();
        List<String[]> all = new ArrayList<>(user.pending);
        all.addAll(user.houses);
        for (String[] held : all) {
            boolean approved = user.houses.contains(held);
            JsonObject row = new JsonObject();
            row.addProperty("Id", held[1]);
            row.addProperty("CreateTime", held.length > 2 ? parseLong(held[2]) : 0);
            row.addProperty("VillageName", village(held[0]).name + " " + text(house(village(held[0]), held[1]), "Name"));
            row.addProperty("State", approved ? 1 : 0);
            row.addProperty("StateName", approved ? "approved" : "pending");
            list.add(row);
        }
        return page(list);
    }

    /** Keys the user shared from one key: permanent (no end time) or for a time. */
    private JsonElement sentKeys(User user, String lockCode, boolean permanent) {
        JsonArray list = new JsonArray();
        for (List<JsonObject> keys : sharedKeys.values()) {
            for (JsonObject key : keys) {
                if (text(key, "UserFromMobile").equals(user.phone) && text(key, "LockCode").equals(lockCode)
                        && !key.has("VisitorId") && (key.get("EndTime").getAsLong() == 0) == permanent) {
                    list.add(key);
                }
            }
        }
        return page(list);
    }

    /** One row for each key the user shared to others. */
    private JsonElement privateLog(User user) {
        Map<String, JsonObject> byLock = new LinkedHashMap<>();
        for (List<JsonObject> keys : sharedKeys.values()) {
            for (JsonObject key : keys) {
                if (text(key, "UserFromMobile").equals(user.phone) && !key.has("VisitorId")) {
                    byLock.put(text(key, "LockCode"), key);
                }
            }
        }
        JsonArray list = new JsonArray();
        byLock.values().forEach(list::add);
        return list;
    }

    /** The houses the user invited family or visitors to. */
    private JsonElement projectHistory(User user) {
        Map<String, JsonObject> byHouse = new LinkedHashMap<>();
        List<JsonObject> sent = new ArrayList<>();
        families.stream().filter(r -> text(r, "UserId").equals(user.id) && !r.get("IsDelete").getAsBoolean()).forEach(sent::add);
        visitors.stream().filter(r -> text(r, "UserFrom").equals(user.id) && !r.get("IsDelete").getAsBoolean()).forEach(sent::add);
        for (JsonObject record : sent) {
            String houseId = text(record, "HouseId");
            if (!byHouse.containsKey(houseId)) {
                Village village = village(text(record, "VillageId"));
                JsonObject house = house(village, houseId);
                JsonObject row = new JsonObject();
                row.addProperty("VillageId", village.id);
                row.addProperty("VillageName", village.name);
                row.addProperty("HouseId", houseId);
                row.add("HouseName", house.get("Name"));
                row.add("FloorName", house.get("FloorName"));
                row.add("BuildingName", house.get("BuildingName"));
                byHouse.put(houseId, row);
            }
        }
        JsonArray list = new JsonArray();
        byHouse.values().forEach(list::add);
        return list;
    }

    private JsonElement inviteHistory(User user, String villageId) {
        JsonArray list = new JsonArray();
        for (JsonObject r : families) {
            if (text(r, "UserId").equals(user.id) && text(r, "VillageId").equals(villageId) && !r.get("IsDelete").getAsBoolean()) {
                JsonObject row = new JsonObject();
                for (String name : new String[]{"Id", "CountryCode", "BuildingId", "VillageId", "FloorId", "HouseId",
                        "State", "CreateTime", "VillageName"}) {
                    row.add(name, r.get(name));
                }
                row.addProperty("UserFrom", user.id);
                row.addProperty("UserFromMobile", user.phone);
                row.addProperty("Memo", text(r, "TargetUserName"));
                row.addProperty("userToName", text(r, "TargetUserName"));
                row.addProperty("IsAccepted", r.get("State").getAsInt() == 1);
                row.add("userToMobile", r.get("TargetMobileNo"));
                list.add(row);
            }
        }
        return list;
    }

    private JsonElement passwordHistory(User user, String villageId) {
        JsonArray list = new JsonArray();
        for (JsonObject r : visitors) {
            if (text(r, "UserFrom").equals(user.id) && text(r, "VillageId").equals(villageId) && !r.get("IsDelete").getAsBoolean()) {
                list.add(r);
            }
        }
        return list;
    }

    /** The other people who hold the house. */
    private JsonElement houseMembers(User user, String houseId) {
        if (!holds(user, houseId)) {
            throw new Reply(ERROR, "not a member of this house");
        }
        JsonArray list = new JsonArray();
        for (User other : users.values()) {
            if (other != user && holds(other, houseId)) {
                JsonObject row = new JsonObject();
                row.addProperty("Name", other.nickname);
                row.addProperty("PhoneNum", other.phone);
                row.addProperty("PhotoUrl", other.photoUrl);
                list.add(row);
            }
        }
        return list;
    }

    /** The people the user shared this key to, once each. */
    private JsonElement keyHolders(User user, String lockCode) {
        Map<String, JsonObject> byPhone = new LinkedHashMap<>();
        for (List<JsonObject> keys : sharedKeys.values()) {
            for (JsonObject key : keys) {
                if (text(key, "UserFromMobile").equals(user.phone) && text(key, "LockCode").equals(lockCode)) {
                    JsonObject row = new JsonObject();
                    row.add("Name", key.get("UserNameTo"));
                    row.add("PhoneNum", key.get("UserTo"));
                    User holder = users.get(text(key, "CountryCode") + text(key, "UserTo"));
                    row.addProperty("PhotoUrl", holder == null ? "" : holder.photoUrl);
                    byPhone.put(text(key, "UserTo"), row);
                }
            }
        }
        JsonArray list = new JsonArray();
        byPhone.values().forEach(list::add);
        return list;
    }

    private JsonElement inviteFamily(User user, Map<String, String> f) {
        String houseId = f.get("HouseId");
        if (!holds(user, houseId)) {
            throw new Reply(ERROR, "not a member of this house");
        }
        Village village = village(f.get("VillageId"));
        JsonObject house = house(village, houseId);
        String countryCode = f.getOrDefault("CountryCode", user.countryCode);
        for (Map.Entry<String, String> to : recipients(f.get("UserTos")).entrySet()) {
            for (JsonObject r : families) {
                if (text(r, "HouseId").equals(houseId) && text(r, "TargetMobileNo").equals(to.getKey())
                        && r.get("State").getAsInt() == 0) {
                    throw new Reply(ERROR, to.getKey() + " is already invited to this house");
                }
            }
            User target = users.get(countryCode + to.getKey());
            JsonObject r = new JsonObject();
            r.addProperty("Id", String.valueOf(ids.incrementAndGet()));
            r.addProperty("ApplyType", 0);
            r.addProperty("Remark", f.get("Remark"));
            r.addProperty("CountryCode", countryCode);
            r.addProperty("TargetMobileNo", to.getKey());
            r.addProperty("TargetUserId", target == null ? "" : target.id);
            r.addProperty("TargetUserName", to.getValue());
            r.addProperty("UserMobileNo", user.phone);
            r.addProperty("UserId", user.id);
            r.addProperty("UserName", f.getOrDefault("UserName", user.name));
            r.addProperty("VillageId", village.id);
            r.addProperty("VillageName", village.name);
            r.add("BuildingId", house.get("BuildingId"));
            r.add("BuildingName", house.get("BuildingName"));
            r.add("FloorId", house.get("FloorId"));
            r.addProperty("HouseId", houseId);
            r.add("HouseName", house.get("Name"));
            r.addProperty("IsDelete", false);
            r.addProperty("IsTargetDelete", false);
            r.addProperty("State", 0);
            r.addProperty("CreateTime", System.currentTimeMillis() / 1000);
            families.add(r);
        }
        return new JsonObject();
    }

    private JsonElement familyInvitations(User user, String houseId) {
        JsonArray list = new JsonArray();
        for (JsonObject r : families) {
            if (text(r, "UserId").equals(user.id) && text(r, "HouseId").equals(houseId) && !r.get("IsDelete").getAsBoolean()) {
                list.add(r);
            }
        }
        return page(list);
    }

    private JsonObject record(List<JsonObject> records, String id) {
        for (JsonObject r : records) {
            if (text(r, "Id").equals(id)) {
                return r;
            }
        }
        throw new Reply(ERROR, "no such record");
    }

    /** Cancel revokes a waiting or accepted invitation (the member leaves the house); delete hides it. */
    private JsonElement withdrawFamily(User user, String id, boolean delete) {
        JsonObject r = record(families, id);
        if (!text(r, "UserId").equals(user.id)) {
            throw new Reply(ERROR, "not your invitation");
        }
        int state = r.get("State").getAsInt();
        if (delete) {
            r.addProperty("IsDelete", true);
        } else if (state == 0 || state == 1) {
            r.addProperty("State", 3);
            User target = users.get(text(r, "CountryCode") + text(r, "TargetMobileNo"));
            if (state == 1 && target != null) {
                target.houses.removeIf(h -> h[1].equals(text(r, "HouseId")));
            }
        } else {
            throw new Reply(ERROR, "this invitation can no longer be revoked");
        }
        return new JsonPrimitive("");
    }

    private JsonElement answerFamily(User user, String id, boolean accept) {
        JsonObject r = record(families, id);
        if (!(text(r, "CountryCode") + text(r, "TargetMobileNo")).equals(user.countryCode + user.phone)) {
            throw new Reply(ERROR, "not invited");
        }
        if (r.get("State").getAsInt() != 0) {
            throw new Reply(ERROR, "this invitation was already answered or revoked");
        }
        r.addProperty("State", accept ? 1 : 2);
        r.addProperty("TargetUserId", user.id);
        if (accept && !holds(user, text(r, "HouseId"))) {
            user.houses.add(new String[]{text(r, "VillageId"), text(r, "HouseId"),
                    String.valueOf(System.currentTimeMillis() / 1000), "family"});
        }
        return new JsonObject();
    }

    /** Family invitations waiting for the user's answer, with the doors they open. */
    private JsonElement receivedInvitations(User user) {
        JsonArray list = new JsonArray();
        for (JsonObject r : families) {
            if ((text(r, "CountryCode") + text(r, "TargetMobileNo")).equals(user.countryCode + user.phone)
                    && r.get("State").getAsInt() == 0) {
                User from = users.get(user.countryCode + text(r, "UserMobileNo"));
                JsonObject row = new JsonObject();
                row.add("Id", r.get("Id"));
                row.add("UserFrom", r.get("UserId"));
                row.add("UserFromName", r.get("UserName"));
                row.add("UserFromMobile", r.get("UserMobileNo"));
                row.addProperty("UserFromPhoto", from == null ? "" : from.photoUrl);
                for (String name : new String[]{"HouseName", "BuildingName", "VillageName", "CountryCode", "State", "CreateTime"}) {
                    row.add(name, r.get(name));
                }
                row.addProperty("UserTo", user.phone);
                row.addProperty("IsAccepted", false);
                row.addProperty("RecodeType", 0);
                row.add("Alias", r.get("Remark"));
                JsonArray keys = new JsonArray();
                for (JsonObject lock : village(text(r, "VillageId")).locks) {
                    JsonObject key = new JsonObject();
                    key.add("Id", lock.get("LockCode"));
                    key.add("Name", lock.get("Alias"));
                    keys.add(key);
                }
                row.add("Keys", keys);
                list.add(row);
            }
        }
        return page(list);
    }

    /** Each visitor gets a key for the time given to every door of the house's village. */
    private JsonElement inviteVisitors(User user, Map<String, String> f) {
        String houseId = f.get("id");
        JsonObject record = visitorRecord(user, houseId, f.get("countrycode"));
        long start = parseLong(f.get("starttime"));
        long end = parseLong(f.get("endtime"));
        if (end <= start) {
            throw new Reply(ERROR, "the end must be after the start");
        }
        Village village = village(text(record, "VillageId"));
        for (Map.Entry<String, String> to : recipients(f.get("usertos")).entrySet()) {
            JsonObject r = record.deepCopy();
            r.addProperty("Id", String.valueOf(ids.incrementAndGet()));
            r.addProperty("UserTo", to.getKey());
            r.addProperty("UserNameTo", to.getValue());
            r.addProperty("StartTime", start);
            r.addProperty("EndTime", end);
            r.addProperty("Memo", f.get("alias"));
            visitors.add(r);
            for (JsonObject lock : village.locks) {
                JsonObject key = lock.deepCopy();
                key.addProperty("Id", String.valueOf(ids.incrementAndGet()));
                key.addProperty("VisitorId", text(r, "Id"));
                key.addProperty("VillageId", village.id);
                key.addProperty("HouseId", houseId);
                key.add("HouseName", r.get("HouseName"));
                key.addProperty("UserFromMobile", user.phone);
                key.addProperty("UserNameFrom", user.name);
                key.addProperty("UserTo", to.getKey());
                key.addProperty("UserNameTo", to.getValue());
                key.add("CountryCode", r.get("CountryCode"));
                key.addProperty("StartTime", start);
                key.addProperty("EndTime", end);
                key.addProperty("CreateTime", System.currentTimeMillis() / 1000);
                key.addProperty("AuthType", 1);
                key.addProperty("State", -1);
                key.addProperty("IsShow", 1);
                sharedKeys.computeIfAbsent(text(r, "CountryCode") + to.getKey(), k -> new ArrayList<>()).add(key);
            }
        }
        return new JsonPrimitive("");
    }

    private JsonObject visitorRecord(User user, String houseId, String countryCode) {
        Village village = null;
        for (String[] held : user.houses) {
            if (held[1].equals(houseId)) {
                village = village(held[0]);
            }
        }
        if (village == null) {
            throw new Reply(ERROR, "not a member of this house");
        }
        JsonObject house = house(village, houseId);
        JsonObject r = new JsonObject();
        r.addProperty("UserFrom", user.id);
        r.addProperty("UserFromMobile", user.phone);
        r.addProperty("CountryCode", countryCode == null || countryCode.isEmpty() ? user.countryCode : countryCode.replace("+", ""));
        r.addProperty("CompanyName", "");
        r.addProperty("VillageId", village.id);
        r.addProperty("VillageName", village.name);
        r.addProperty("HouseId", houseId);
        r.add("HouseName", house.get("Name"));
        r.add("BuildingName", house.get("BuildingName"));
        r.add("FloorName", house.get("FloorName"));
        r.addProperty("PhotoUrl", user.photoUrl);
        r.addProperty("IsPassword", 0);
        r.addProperty("IsAccepted", false);
        r.addProperty("IsDelete", false);
        r.addProperty("State", 0);
        r.addProperty("CreateTime", System.currentTimeMillis() / 1000);
        return r;
    }

    private JsonElement visitorInvitations(User user, String houseId) {
        JsonArray list = new JsonArray();
        for (JsonObject r : visitors) {
            if (text(r, "UserFrom").equals(user.id) && !r.get("IsDelete").getAsBoolean()
                    && (houseId == null || houseId.isEmpty() || text(r, "HouseId").equals(houseId))) {
                list.add(r);
            }
        }
        return page(list);
    }

    /** Undo revokes the visitor's keys; delete also takes the record off the list. */
    private JsonElement withdrawVisitor(User user, String id, boolean delete) {
        JsonObject r = record(visitors, id);
        if (!text(r, "UserFrom").equals(user.id)) {
            throw new Reply(ERROR, "not your invitation");
        }
        r.addProperty("State", 1);
        if (delete) {
            r.addProperty("IsDelete", true);
        }
        for (List<JsonObject> keys : sharedKeys.values()) {
            keys.removeIf(k -> text(k, "VisitorId").equals(id));
        }
        return new JsonObject();
    }

    /** A one-time keypad password for the house's doors, valid for a day. */
    private JsonElement sharePassword(User user, Map<String, String> f) {
        JsonObject r = visitorRecord(user, f.get("HouseId"), f.get("CountryCode"));
        if (f.get("UserTo") == null || f.get("UserTo").isEmpty()) {
            throw new Reply(ERROR, "no recipient");
        }
        long now = System.currentTimeMillis() / 1000;
        String password = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        r.addProperty("Id", String.valueOf(ids.incrementAndGet()));
        r.addProperty("IsPassword", 1);
        r.addProperty("Password", password);
        r.addProperty("UserTo", f.get("UserTo"));
        r.addProperty("UserNameTo", f.get("UserToName"));
        r.addProperty("StartTime", now);
        r.addProperty("EndTime", now + 24 * 3600);
        visitors.add(r);
        JsonObject answer = new JsonObject();
        answer.addProperty("Password", password);
        answer.addProperty("EndTime", String.valueOf(now + 24 * 3600));
        return answer;
    }

    /** A token for the QR code another phone scans: a house to join, or a personal key (PersonCode). */
    private JsonElement shareToken(User user, Map<String, String> f, boolean personalKey) {
        JsonObject shared = new JsonObject();
        if (personalKey) {
            if (f.get("LockCode") == null || f.get("keySecret") == null) {
                throw new Reply(ERROR, "key missing");
            }
            shared.addProperty("Alias", f.get("Alias"));
            shared.addProperty("keySecret", f.get("keySecret"));
            shared.addProperty("LockType", f.get("LockType"));
            shared.addProperty("UserId", user.id);
            shared.addProperty("LockCode", f.get("LockCode"));
            shared.addProperty("Mac", f.get("Mac"));
        } else {
            if (!holds(user, f.get("HouseId"))) {
                throw new Reply(ERROR, "not a member of this house");
            }
            shared.addProperty("UserId", user.id);
            shared.addProperty("VillageId", f.get("VillageId"));
            shared.addProperty("HouseId", f.get("HouseId"));
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        shareTokens.put(token, shared);
        return new JsonPrimitive(token);
    }

    /** Opens a door station or lock of a village where the user holds a house. */
    private JsonElement openRemotely(User user, String door, String openWord) {
        String mac = door == null ? "" : door.replace(":", "").toUpperCase(Locale.ROOT);
        boolean allowed = false;
        for (String[] held : user.houses) {
            allowed |= held[0].equals(doorStations.get(mac));
            for (JsonObject lock : village(held[0]).locks) {
                allowed |= text(lock, "LockCode").replace(":", "").equalsIgnoreCase(mac);
            }
        }
        if (!allowed) {
            throw new Reply(ERROR, "no key for this door");
        }
        JsonObject open = new JsonObject();
        open.addProperty("MacAddress", door);
        open.addProperty("Phone", user.phone);
        open.addProperty("OpenWord", openWord);
        open.addProperty("Time", System.currentTimeMillis() / 1000);
        remoteOpens.add(open);
        return new JsonPrimitive("");
    }

    /** The door stations of the user's villages, with the user's do-not-disturb setting for each. */
    private JsonElement doorStationSettings(User user) {
        JsonArray list = new JsonArray();
        Map<String, Integer> settings = noDisturb.getOrDefault(user.id, new HashMap<>());
        for (Map.Entry<String, String> station : doorStations.entrySet()) {
            boolean mine = false;
            for (String[] held : user.houses) {
                mine |= held[0].equals(station.getValue());
            }
            if (mine) {
                JsonObject row = new JsonObject();
                row.addProperty("Mac", station.getKey());
                row.addProperty("VillageName", village(station.getValue()).name);
                row.addProperty("LockName", station.getKey());
                row.addProperty("BuildingName", "");
                Integer set = settings.get(station.getKey());
                for (Map.Entry<String, Integer> e : settings.entrySet()) {
                    if (e.getKey().replace(":", "").equalsIgnoreCase(station.getKey())) {
                        set = e.getValue();
                    }
                }
                row.addProperty("NoDisturb", set == null ? 0 : set);
                list.add(row);
            }
        }
        return list;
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
