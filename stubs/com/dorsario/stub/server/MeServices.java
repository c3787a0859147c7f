/*
 * Stand-in for the app's own backend, the part the Me tab reaches (com.dorsario.lock.user,
 * .setting): the dashboard counts and the account, feedback, the wallet's trades, following, fans,
 * likes and the blacklist. StandInServer hands it the paths it does not serve itself; it keeps what
 * the app sends in memory and answers from it. Also footprints with their likes, replies and
 * labels, reports of users, the profile (details, signature, labels), repair requests
 * (create, list by state, cancel, confirm, delete), and the picture
 * upload (tokens from /File/UploadToken, files posted to the upload host, which the host setting
 * also sends here).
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
    /** Each user's points records, newest first. */
    private final Map<String, List<JsonObject>> scores = new HashMap<>();
    /** Each user's wallet trades, newest first, and balance. */
    private final Map<String, List<JsonObject>> trades = new HashMap<>();
    private final Map<String, Double> balances = new HashMap<>();
    /** Footprints, newest first; their replies (Type 2) and likes (Type 1) by footprint id. */
    private final List<JsonObject> footprints = new ArrayList<>();
    private final Map<String, List<JsonObject>> replies = new HashMap<>();
    private final Map<String, Set<String>> favours = new HashMap<>();
    /** Each user's own footprint labels (LabelId, Text, Status), by user id. */
    private final Map<String, List<JsonObject>> footprintLabels = new HashMap<>();
    /** The reports sent (/V3/ZhiMaWu/ReportUser), in order: UserId, ReportUserId, ReportReasonID. */
    final List<JsonObject> reports = new ArrayList<>();
    private int nextId = 5000;
    /** Each user's profile (the BaseInfo fields and Signature) and profile labels, by user id. */
    private final Map<String, JsonObject> profiles = new HashMap<>();
    /** Repair requests (RepairRecordBean rows), oldest first; Status 0 applied, 1 being handled, 2 done, 3 cancelled. */
    private final List<JsonObject> repairs = new ArrayList<>();
    /** Upload tokens issued (/File/UploadToken) and not used yet, by file key. */
    private final Map<String, String> uploadTokens = new HashMap<>();
    private final Map<String, List<JsonObject>> profileLabels = new HashMap<>();
    /** The suggested labels of the first-run guide (GuideLabelBean rows), filled from outside. */
    final List<JsonObject> defaultLabels = new ArrayList<>();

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

    /** A points record of the user (IntegralRecordBean: FromType, Score, GetDate); moves the Score. */
    void addScore(String userId, String reason, int score) {
        JsonObject record = new JsonObject();
        record.addProperty("FromType", reason);
        record.addProperty("Score", (score > 0 ? "+" : "") + score);
        record.addProperty("GetDate", java.time.LocalDate.now().toString());
        record.addProperty("Points", score);
        scores.computeIfAbsent(userId, k -> new ArrayList<>()).add(0, record);
    }

    /**
     * The answer's Data for the paths of the Me tab, or null for other paths. me is the session's
     * user (null when the request has no valid session); users looks a user up by id.
     */
    JsonElement route(String path, Map<String, String> f, Map<String, byte[]> parts, StandInServer.User me,
                      Function<String, StandInServer.User> users, String filesBase,
                      java.util.function.BiConsumer<String, byte[]> files) {
        switch (path) {
            case "/migrate/lifemend/create": {
                StandInServer.User u = user(me);
                if (f.get("Describe") == null || f.get("Describe").trim().isEmpty()) {
                    throw new StandInServer.Reply(StandInServer.ERROR, "describe the problem");
                }
                JsonObject repair = new JsonObject();
                repair.addProperty("Id", String.valueOf(nextId++));
                repair.addProperty("UserId", u.id);
                for (String key : new String[]{"VillageId", "VillageName", "HouseName", "Name", "Phone", "Describe", "Pictures"}) {
                    repair.addProperty(key, f.get(key));
                }
                repair.addProperty("MendType", intOf(f.get("MendType"), 0));
                repair.addProperty("Status", 0);
                repair.addProperty("CreateDateTime", System.currentTimeMillis() / 1000);
                repair.add("MendReply", new JsonArray());
                repairs.add(repair);
                return new JsonObject();
            }
            case "/v2/repair/list": {
                // The user's requests in one state, newest first; PageIndex counts from 0.
                String id = user(me).id;
                int status = intOf(f.get("Status"), 0);
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject repair : repairs) {
                    if (repair.get("UserId").getAsString().equals(id) && repair.get("Status").getAsInt() == status) {
                        rows.add(0, repair);
                    }
                }
                int size = Math.max(1, intOf(f.get("PageSize"), 20));
                int index = Math.max(0, intOf(f.get("PageIndex"), 0));
                JsonArray list = new JsonArray();
                for (int i = index * size; i < Math.min(rows.size(), (index + 1) * size); i++) list.add(rows.get(i));
                JsonObject page = pageOf(list);
                page.addProperty("Total", rows.size());
                page.addProperty("IsLastPage", (index + 1) * size >= rows.size());
                return page;
            }
            case "/lifemend/createreply": {
                // The user's added explanation of a request still waiting (MendReplyBean row).
                String content = f.get("Content");
                if (content == null || content.trim().isEmpty()) {
                    throw new StandInServer.Reply(StandInServer.ERROR, "the reply is empty");
                }
                JsonObject repair = repair(me, f.get("MendId"), 0);
                JsonObject reply = new JsonObject();
                reply.addProperty("Id", String.valueOf(nextId++));
                reply.addProperty("MendId", repair.get("Id").getAsString());
                reply.addProperty("ReplyUserId", me.id);
                reply.addProperty("ReplyUserName", f.get("ReplyUserName"));
                reply.addProperty("PhotoUrl", f.get("PhotoUrl"));
                reply.addProperty("Content", content);
                reply.addProperty("CreateDateTime", System.currentTimeMillis() / 1000);
                reply.addProperty("IsAdmin", false);
                repair.getAsJsonArray("MendReply").add(reply);
                return new JsonObject();
            }
            case "/lifemend/cancel":
                repair(me, f.get("Id"), 0).addProperty("Status", 3);
                return new JsonObject();
            case "/migrate/lifemend/confirm":
                repair(me, f.get("Id"), 1).addProperty("Status", 2);
                return new JsonPrimitive("");
            case "/lifemend/delete": {
                JsonObject repair = repair(me, f.get("Id"), -1);
                if (repair.get("Status").getAsInt() < 2) {
                    throw new StandInServer.Reply(StandInServer.ERROR, "only finished or cancelled requests can be deleted");
                }
                repairs.remove(repair);
                return new JsonObject();
            }
            case "/file/uploadtoken": {
                // One upload slot per file: the key it is stored under and the token it needs.
                user(me);
                JsonArray slots = new JsonArray();
                for (int i = 0; i < Math.max(1, intOf(f.get("Size"), 1)); i++) {
                    String key = java.util.UUID.randomUUID() + "." + (f.get("Ext") == null ? "jpg" : f.get("Ext"));
                    String token = java.util.UUID.randomUUID().toString();
                    uploadTokens.put(key, token);
                    JsonObject params = new JsonObject();
                    params.addProperty("key", key);
                    params.addProperty("token", token);
                    JsonObject slot = new JsonObject();
                    slot.addProperty("Post", filesBase + "/");
                    slot.addProperty("FileParamName", "file");
                    slot.addProperty("Key", key);
                    slot.add("Params", params);
                    slots.add(slot);
                }
                return slots;
            }
            case "/": {
                // The upload host (upload.qiniu.com): a file under a key the token was issued for.
                String key = f.get("key");
                // A token here is a random value tied to one key and is removed on first use, so
                // it works for exactly one upload. Qiniu upload tokens are signed upload policies
                // that stay valid until their deadline.
                if (key == null || !f.getOrDefault("token", "").equals(uploadTokens.remove(key)) || parts.get("file") == null) {
                    throw new StandInServer.Reply(StandInServer.ERROR, "bad upload token");
                }
                files.accept(key, parts.get("file"));
                // Only the key is answered. Qiniu's default answer to a form upload also carries
                // the stored file's hash.
                JsonObject stored = new JsonObject();
                stored.addProperty("key", key);
                return stored;
            }
            case "/userinfo/getuserinfo": {
                String other = f.get("OtherUserId");
                return userInfo(other == null || other.isEmpty() ? user(me) : other(users, other));
            }
            case "/userinfo/setbaseinfo": {
                StandInServer.User u = user(me);
                JsonObject base = profile(u);
                for (String key : new String[]{"BirthDate", "Blood", "Job", "NickName", "Name"}) {
                    if (f.containsKey(key)) base.addProperty(key, f.get(key));
                }
                if (f.containsKey("Gender")) base.addProperty("Sex", intOf(f.get("Gender"), 0));
                if (f.get("NickName") != null && !f.get("NickName").isEmpty()) u.nickname = f.get("NickName");
                base.addProperty("Age", age(base.has("BirthDate") ? base.get("BirthDate").getAsString() : null));
                return base.deepCopy();
            }
            case "/userinfo/setsignature": {
                StandInServer.User u = user(me);
                profile(u).addProperty("Signature", f.get("Signature"));
                return userInfo(u);
            }
            case "/userinfo/getlabel":
                return labelsOf(profileLabels, user(me).id);
            case "/userinfo/addlabel":
                return addLabel(profileLabels, user(me).id, f.get("LabelName"));
            case "v3/user/getdefaultname":
            case "/v3/user/getdefaultname": {
                // The first-run guide's suggestion: the user's nickname and birth date so far.
                StandInServer.User u = user(me);
                JsonObject base = profile(u);
                JsonObject name = new JsonObject();
                name.addProperty("Name", u.nickname != null ? u.nickname : u.name);
                name.addProperty("BirthDate", base.has("BirthDate") ? base.get("BirthDate").getAsString() : "");
                name.addProperty("Id", u.id);
                return name;
            }
            case "/userinfo/setlabel": {
                StandInServer.User u = user(me);
                List<String> chosen = java.util.Arrays.asList(String.valueOf(f.get("LabelIdList")).split(","));
                // A suggested label of the first-run guide becomes one of the user's own labels.
                List<JsonObject> own = profileLabels.computeIfAbsent(u.id, k -> new ArrayList<>());
                for (JsonObject suggested : defaultLabels) {
                    String id = suggested.get("Id").getAsString();
                    if (chosen.contains(id) && own.stream().noneMatch(l -> l.get("LabelId").getAsString().equals(id))) {
                        JsonObject label = new JsonObject();
                        label.addProperty("LabelId", id);
                        label.addProperty("Text", suggested.get("LabelName").getAsString());
                        own.add(label);
                    }
                }
                for (JsonObject label : profileLabels.getOrDefault(u.id, new ArrayList<>())) {
                    label.addProperty("Status", chosen.contains(label.get("LabelId").getAsString()));
                }
                return userInfo(u);
            }
            case "/v3/user/deletelabel":
                profileLabels.getOrDefault(user(me).id, new ArrayList<>())
                        .removeIf(label -> label.get("LabelId").getAsString().equals(f.get("LabelId")));
                return new JsonObject();
            case "v3/zhimawu/getdefaultlabel":
            case "/v3/zhimawu/getdefaultlabel": {
                user(me);
                JsonArray list = new JsonArray();
                defaultLabels.forEach(list::add);
                return list;
            }
            case "/v3/zhimawu/addfootmark": {
                StandInServer.User author = user(me);
                String details = f.get("Details");
                String images = f.get("Images");
                if ((details == null || details.trim().isEmpty()) && (images == null || images.isEmpty())) {
                    throw new StandInServer.Reply(StandInServer.ERROR, "footprint is empty");
                }
                JsonObject row = new JsonObject();
                row.addProperty("FootmarkId", String.valueOf(nextId++));
                row.addProperty("UserId", author.id);
                row.addProperty("NickName", author.nickname != null ? author.nickname : author.name);
                row.addProperty("PhotoUrl", author.photoUrl);
                row.addProperty("LabelsFootmark", labelTexts(author.id, f.get("LabelsFootmark")));
                row.addProperty("Details", details);
                row.add("Images", split(images, filesBase + "/files/"));
                row.add("ImageSize", split(f.get("ImagesSize"), ""));
                row.addProperty("CreateTime", System.currentTimeMillis() / 1000);
                row.addProperty("IssueAddress", "1".equals(f.get("showLocation")) ? "" : null);
                footprints.add(0, row);
                return new JsonObject();
            }
            case "/v3/zhimawu/getfootmarklist": {
                String id = f.get("FootmarkUserId");
                String viewer = user(me).id;
                if (id == null || id.isEmpty()) id = viewer;
                JsonArray list = new JsonArray();
                for (JsonObject row : footprints) {
                    if (id.equals(row.get("UserId").getAsString())) list.add(seenBy(row, viewer));
                }
                return pageOf(list);
            }
            case "/v3/zhimawu/footmarkdetails": {
                String viewer = user(me).id;
                JsonObject row = footprint(f.get("FootmarkId"));
                row.addProperty("ViewNum", row.has("ViewNum") ? row.get("ViewNum").getAsInt() + 1 : 1);
                JsonObject details = seenBy(row, viewer);
                details.addProperty("Concern", set(following, viewer).contains(row.get("UserId").getAsString()));
                details.add("ViewedUsers", new JsonArray());
                return details;
            }
            case "/v3/zhimawu/replyfootmark": {
                StandInServer.User author = user(me);
                JsonObject row = footprint(f.get("FootmarkId"));
                String id = row.get("FootmarkId").getAsString();
                if ("1".equals(f.get("Type"))) {
                    set(favours, id).add(author.id);
                    set(likedBy, row.get("UserId").getAsString()).add(author.id);
                    return new JsonObject();
                }
                String details = f.get("Details");
                if (details == null || details.trim().isEmpty()) {
                    throw new StandInServer.Reply(StandInServer.ERROR, "reply is empty");
                }
                JsonObject reply = new JsonObject();
                reply.addProperty("ReplyId", String.valueOf(nextId++));
                reply.addProperty("UserId", author.id);
                reply.addProperty("NickName", author.nickname != null ? author.nickname : author.name);
                reply.addProperty("PhotoUrl", author.photoUrl);
                StandInServer.User to = f.get("ReplyTo") == null || f.get("ReplyTo").isEmpty() ? null : users.apply(f.get("ReplyTo"));
                if (to != null) {
                    reply.addProperty("ReplyToUserId", to.id);
                    reply.addProperty("ReplyToNickName", to.nickname != null ? to.nickname : to.name);
                }
                reply.addProperty("Details", details);
                reply.addProperty("CreateTime", System.currentTimeMillis() / 1000);
                replies.computeIfAbsent(id, k -> new ArrayList<>()).add(reply);
                return new JsonObject();
            }
            case "/v3/zhimawu/footmarkreplylist": {
                user(me);
                JsonArray list = new JsonArray();
                replies.getOrDefault(footprint(f.get("FootmarkId")).get("FootmarkId").getAsString(), new ArrayList<>())
                        .forEach(list::add);
                return pageOf(list);
            }
            case "/v3/zhimawu/getfootmarklabel":
                return labelsOf(footprintLabels, user(me).id);
            case "/v3/zhimawu/addfootmarklabel":
                return addLabel(footprintLabels, user(me).id, f.get("LabelName"));
            case "/v3/zhimawu/deletefootmarklabel":
                footprintLabels.getOrDefault(user(me).id, new ArrayList<>())
                        .removeIf(label -> label.get("LabelId").getAsString().equals(f.get("LabelId")));
                return new JsonObject();
            case "/v3/zhimawu/reportuser": {
                JsonObject report = new JsonObject();
                report.addProperty("UserId", user(me).id);
                report.addProperty("ReportUserId", other(users, f.get("ReportUserId")).id);
                report.addProperty("ReportReasonID", f.get("ReportReasonID"));
                reports.add(report);
                return new JsonObject();
            }
            case "/v3/zhimawu/wode": {
                String id = user(me).id;
                JsonObject bean = account(id);
                bean.addProperty("ConcernUserNum", set(following, id).size());
                bean.addProperty("ConcernByUserNum", followersOf(id).size());
                bean.addProperty("LikeByUserNum", set(likedBy, id).size());
                return bean;
            }
            case "/userinfo/getuserscoreitem": {
                // ScoreType 0 all records, 1 points earned, 2 points spent.
                int type = intOf(f.get("ScoreType"), 0);
                JsonArray list = new JsonArray();
                for (JsonObject record : scores.getOrDefault(user(me).id, new ArrayList<>())) {
                    int points = record.get("Points").getAsInt();
                    if (type == 0 || (type == 1) == (points > 0)) list.add(record);
                }
                return pageOf(list);
            }
            case "userinfo/tasklist":
            case "/userinfo/tasklist": {
                // The points tasks: 2 a repair request sent, 3 the profile filled in, 4 registered.
                String id = user(me).id;
                JsonObject base = profile(me);
                boolean profileDone = base.has("BirthDate") && base.has("Job");
                boolean repaired = repairs.stream().anyMatch(r -> r.get("UserId").getAsString().equals(id));
                JsonArray tasks = new JsonArray();
                int[][] states = {{2, repaired ? 1 : 0}, {3, profileDone ? 1 : 0}, {4, 1}, {5, 0}};
                for (int[] state : states) {
                    JsonObject task = new JsonObject();
                    task.addProperty("TaskId", state[0]);
                    task.addProperty("IsFinish", state[1]);
                    tasks.add(task);
                }
                return tasks;
            }
            case "/v3/zhimawu/zhimawu": {
                // The room's owner (UserSesameBean) as the viewer sees them: counts, follow and like.
                String viewer = user(me).id;
                StandInServer.User owner = f.get("ZhiMaWuUserId") == null || f.get("ZhiMaWuUserId").isEmpty()
                        ? me : other(users, f.get("ZhiMaWuUserId"));
                JsonObject bean = profile(owner).deepCopy();
                bean.addProperty("UserId", owner.id);
                bean.addProperty("NickName", owner.nickname != null ? owner.nickname : owner.name);
                bean.addProperty("PhotoUrl", owner.photoUrl);
                bean.addProperty("Concern", set(following, viewer).contains(owner.id));
                bean.addProperty("Liked", set(likedBy, owner.id).contains(viewer));
                bean.addProperty("ConcernUserNum", set(following, owner.id).size());
                bean.addProperty("ConcernByUserNum", followersOf(owner.id).size());
                bean.addProperty("LikeByUserNum", set(likedBy, owner.id).size());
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

    /**
     * Pass statistics (/BigDataPersonal/OpenLogAnalysis, TotalDataBean) from the doors the server
     * opened: per week, month and year the user's opens in all and per door, and the household
     * (users holding one of the user's houses) ranked by their opens.
     */
    JsonObject openStatistics(StandInServer.User me, List<JsonObject> opens, java.util.Collection<StandInServer.User> everyone) {
        JsonObject segment = new JsonObject();
        segment.addProperty("title", "Door opens");
        String[][] periods = {{"week", "This week", "7"}, {"month", "This month", "30"}, {"year", "This year", "365"}};
        long now = System.currentTimeMillis() / 1000;
        for (String[] period : periods) {
            long since = now - Long.parseLong(period[2]) * 86400;
            Map<String, Integer> perDoor = new java.util.TreeMap<>();
            Map<StandInServer.User, Integer> household = new java.util.LinkedHashMap<>();
            for (StandInServer.User u : everyone) {
                boolean family = u == me || u.houses.stream().anyMatch(h -> me.houses.stream().anyMatch(m -> m[1].equals(h[1])));
                if (family) household.put(u, 0);
            }
            for (JsonObject open : opens) {
                if (open.get("Time").getAsLong() < since) continue;
                for (StandInServer.User u : household.keySet()) {
                    if (u.phone.equals(open.get("Phone").getAsString())) household.merge(u, 1, Integer::sum);
                }
                if (me.phone.equals(open.get("Phone").getAsString())) perDoor.merge(open.get("MacAddress").getAsString(), 1, Integer::sum);
            }
            JsonObject panel = new JsonObject();
            panel.addProperty("Title", period[1]);
            panel.addProperty("CountBy", period[0]);
            JsonObject main = new JsonObject();
            main.addProperty("Rank", "1");
            main.addProperty("Value", String.valueOf(household.get(me)));
            main.addProperty("SubTitle", "Doors opened");
            JsonArray mains = new JsonArray();
            mains.add(main);
            panel.add("MainPanel", mains);
            JsonArray doors = new JsonArray();
            perDoor.forEach((door, count) -> {
                JsonObject row = new JsonObject();
                row.addProperty("Name", door);
                row.addProperty("Value", count + "x");
                doors.add(row);
            });
            panel.add("StatisticPanel", doors);
            if (!perDoor.isEmpty()) {
                panel.add("ImagePanel", impression(me, opens, since));
            }
            List<Map.Entry<StandInServer.User, Integer>> ranked = new ArrayList<>(household.entrySet());
            ranked.sort((a, b) -> b.getValue() - a.getValue());
            JsonArray rankList = new JsonArray();
            for (int i = 0; i < ranked.size(); i++) {
                JsonObject row = new JsonObject();
                row.addProperty("RankNo", String.valueOf(i + 1));
                row.addProperty("NickName", ranked.get(i).getKey().nickname);
                row.addProperty("Comment", ranked.get(i).getValue() + " opens");
                row.addProperty("PicFileUrl", ranked.get(i).getKey().photoUrl);
                rankList.add(row);
            }
            JsonObject rank = new JsonObject();
            rank.addProperty("RankName", "Most opens");
            rank.add("Value", rankList);
            JsonObject family = new JsonObject();
            family.addProperty("RankName", "Household");
            family.add("HardworkRank", rank);
            family.add("ActivityRank", rank);
            panel.add("FamilyPanel", family);
            segment.add(period[0], panel);
        }
        JsonArray list = new JsonArray();
        list.add(segment);
        JsonObject total = new JsonObject();
        total.add("Datalist", list);
        return total;
    }

    /**
     * The life impression: the user's opens since the time by the hour of day, five tags, the most
     * used first; a tag without opens has no comment.
     */
    private static JsonObject impression(StandInServer.User me, List<JsonObject> opens, long since) {
        String[] names = {"Early bird", "Morning", "Afternoon", "Evening", "Night owl"};
        int[] counts = new int[names.length];
        for (JsonObject open : opens) {
            if (open.get("Time").getAsLong() < since || !me.phone.equals(open.get("Phone").getAsString())) continue;
            int hour = java.time.Instant.ofEpochSecond(open.get("Time").getAsLong()).atZone(java.time.ZoneId.systemDefault()).getHour();
            counts[hour >= 5 && hour < 9 ? 0 : hour >= 9 && hour < 12 ? 1 : hour >= 12 && hour < 17 ? 2 : hour >= 17 && hour < 22 ? 3 : 4]++;
        }
        List<Integer> order = new ArrayList<>(java.util.Arrays.asList(0, 1, 2, 3, 4));
        order.sort((a, b) -> counts[b] - counts[a]);
        JsonArray tags = new JsonArray();
        for (int i : order) {
            JsonObject tag = new JsonObject();
            tag.addProperty("TagName", names[i]);
            tag.addProperty("Comment", counts[i] == 0 ? "" : counts[i] + " opens");
            tags.add(tag);
        }
        JsonObject image = new JsonObject();
        image.addProperty("ImageTitle", "Life impression");
        image.addProperty("ImageSummary", "Mostly " + names[order.get(0)]);
        image.add("ImageTags", tags);
        return image;
    }

    /** The user's repair request with the id, which must be in the given state (-1: any). */
    private JsonObject repair(StandInServer.User me, String id, int state) {
        String userId = user(me).id;
        for (JsonObject repair : repairs) {
            if (repair.get("Id").getAsString().equals(id) && repair.get("UserId").getAsString().equals(userId)) {
                if (state >= 0 && repair.get("Status").getAsInt() != state) {
                    throw new StandInServer.Reply(StandInServer.ERROR, "the request can no longer be changed");
                }
                return repair;
            }
        }
        throw new StandInServer.Reply(StandInServer.ERROR, "no such repair request");
    }

    /** A repair request being handled: the property staff took it (test and start command's call). */
    void startRepair(String id, String workerName, String workerPhone) {
        for (JsonObject repair : repairs) {
            if (repair.get("Id").getAsString().equals(id) && repair.get("Status").getAsInt() == 0) {
                repair.addProperty("Status", 1);
                JsonObject worker = new JsonObject();
                worker.addProperty("Name", workerName);
                worker.addProperty("PhoneNum", workerPhone);
                worker.addProperty("PhotoUrl", "");
                repair.add("Personnel", worker);
            }
        }
    }

    /** The user's labels in the {"Base": [...]} form the app reads. */
    private static JsonObject labelsOf(Map<String, List<JsonObject>> store, String userId) {
        JsonArray base = new JsonArray();
        store.getOrDefault(userId, new ArrayList<>()).forEach(base::add);
        JsonObject labels = new JsonObject();
        labels.add("Base", base);
        return labels;
    }

    /** A new label of the user, not chosen yet. */
    private JsonObject addLabel(Map<String, List<JsonObject>> store, String userId, String text) {
        if (text == null || text.trim().isEmpty()) {
            throw new StandInServer.Reply(StandInServer.ERROR, "label is empty");
        }
        JsonObject label = new JsonObject();
        label.addProperty("LabelId", String.valueOf(nextId++));
        label.addProperty("Text", text.trim());
        label.addProperty("Status", false);
        store.computeIfAbsent(userId, k -> new ArrayList<>()).add(label);
        return label;
    }

    private JsonObject profile(StandInServer.User u) {
        return profiles.computeIfAbsent(u.id, k -> {
            JsonObject base = new JsonObject();
            base.addProperty("Name", u.name);
            base.addProperty("NickName", u.nickname);
            base.addProperty("Sex", 0);
            base.addProperty("Age", 0);
            base.addProperty("Score", 0);
            return base;
        });
    }

    /** The UserInfoBean of the user: BaseInfo, Signature, PhotoUrl and the chosen labels' texts. */
    private JsonObject userInfo(StandInServer.User u) {
        JsonObject base = profile(u).deepCopy();
        JsonObject info = new JsonObject();
        info.add("Signature", base.remove("Signature"));
        info.add("BaseInfo", base);
        info.addProperty("PhotoUrl", u.photoUrl);
        JsonArray labels = new JsonArray();
        for (JsonObject label : profileLabels.getOrDefault(u.id, new ArrayList<>())) {
            if (label.get("Status").getAsBoolean()) labels.add(label.get("Text").getAsString());
        }
        info.add("Labels", labels);
        return info;
    }

    /** Whole years since a yyyy-MM-dd birth date; 0 when there is none. */
    private static int age(String birthDate) {
        try {
            return java.time.Period.between(java.time.LocalDate.parse(birthDate.trim().substring(0, 10)),
                    java.time.LocalDate.now()).getYears();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** The footprint as the viewer sees it: counts and whether the viewer liked it. */
    private JsonObject seenBy(JsonObject row, String viewer) {
        String id = row.get("FootmarkId").getAsString();
        JsonObject seen = row.deepCopy();
        seen.addProperty("FavourNum", set(favours, id).size());
        seen.addProperty("Favour", set(favours, id).contains(viewer));
        seen.addProperty("ReplyNum", replies.getOrDefault(id, new ArrayList<>()).size());
        if (!seen.has("ViewNum")) seen.addProperty("ViewNum", 0);
        return seen;
    }

    private JsonObject footprint(String id) {
        for (JsonObject row : footprints) {
            if (row.get("FootmarkId").getAsString().equals(id)) return row;
        }
        throw new StandInServer.Reply(StandInServer.ERROR, "no such footprint");
    }

    /** The texts of the user's labels whose ids are listed (comma-separated), joined by commas. */
    private String labelTexts(String userId, String ids) {
        if (ids == null || ids.isEmpty()) return "";
        StringBuilder texts = new StringBuilder();
        for (String id : ids.split(",")) {
            for (JsonObject label : footprintLabels.getOrDefault(userId, new ArrayList<>())) {
                if (label.get("LabelId").getAsString().equals(id.trim())) {
                    if (texts.length() > 0) texts.append(',');
                    texts.append(label.get("Text").getAsString());
                }
            }
        }
        return texts.toString();
    }

    /** The comma-separated values, each with the prefix (upload keys become file addresses). */
    private static JsonArray split(String values, String prefix) {
        JsonArray list = new JsonArray();
        if (values == null || values.isEmpty()) return list;
        for (String v : values.split(",")) {
            if (!v.trim().isEmpty()) list.add(v.trim().startsWith("http") ? v.trim() : prefix + v.trim());
        }
        return list;
    }

    private JsonObject account(String id) {
        JsonObject bean = new JsonObject();
        bean.addProperty("Balance", balances.getOrDefault(id, 0d));
        bean.addProperty("CouponCount", 0);
        bean.addProperty("Score", scores.getOrDefault(id, new ArrayList<>()).stream().mapToInt(r -> r.get("Points").getAsInt()).sum());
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
        return pageOf(list);
    }

    /** One page holding the whole list (PageResult: DataList, Total, NextString). */
    private static JsonObject pageOf(JsonArray list) {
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
