/*
 * Stand-in for the app's own backend, the part the Service tab reaches (com.dorsario.lock.service):
 * attendance punches and make-up requests, meeting rooms and bookings, visitor invitations and
 * their dictionaries. StandInServer hands it the paths neither it nor MeServices serve; it keeps
 * what the app sends in memory and answers from it.
 */
package com.dorsario.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Answers each office request from the in-memory lists on this object instead of any stored data:
 * route picks the case by path, reads the sent fields from f and builds a Gson reply, and records
 * live only as long as this object. Ids come from one shared counter starting at 5001. Meeting
 * statuses move on only when a meeting is read through current().
 */
final class OfficeServices {
    private final AtomicInteger ids = new AtomicInteger(5000);
    /** Punches (SignIn), in order: Id, StaffId, AttendanceWay, CheckAddress, Longitude, Latitude, SignDate, Now. */
    final List<JsonObject> punches = new ArrayList<>();
    /** Make-up punch requests (AttendanceRepair); Status 0 pending, 1 approved, 2 rejected. */
    final List<JsonObject> repairs = new ArrayList<>();
    /** Meeting rooms, filled by the start command or a test. */
    final List<JsonObject> rooms = new ArrayList<>();
    /** The meeting types (GetMeetingType) by Type - 1; a room's Type is one of them. */
    static final String[] MEETING_TYPES = {"Regular meeting", "Interview", "Training"};
    /** Booked meetings; Status 1 pending, 3 in progress, 4 over, 5 cancelled (MeetingBean). */
    final List<JsonObject> meetings = new ArrayList<>();
    /** What the app marked read, as "announcement:ID", "message:ID" or "remind:ID". */
    final java.util.Set<String> readMarks = new java.util.LinkedHashSet<>();
    /** Smart-office projects the user may invite into (/V3/Auth/Projects). */
    final List<JsonObject> projects = new ArrayList<>();
    /** Pass areas: Id, Pid (a project id or a parent area id), Name, Type ("8" a leaf area). */
    final List<JsonObject> areas = new ArrayList<>();
    /** Visitor invitations (Ingress/Invite); VisitStatus "0" not arrived, Status "2" revoked. */
    final List<JsonObject> visits = new ArrayList<>();

    /** The user's attendance group: BaseInfo, ScheduleInfo (09:00-18:00) and ModeInfo's clock-in address. */
    final JsonObject attendanceGroup = group("Office", "1 Office Road", 121.4737, 31.2304, 500);

    /** A punch (epoch seconds) against the group's shift: "200" in after its start (late), "203" out before its end (leaving early), else "100". */
    String punchStatus(long at, boolean checkIn) {
        JsonObject schedule = attendanceGroup.getAsJsonObject("ScheduleInfo");
        LocalTime time = Instant.ofEpochSecond(at).atZone(ZoneId.systemDefault()).toLocalTime();
        if (checkIn) {
            return time.isAfter(LocalTime.parse(str(schedule, "StartTime"))) ? "200" : "100";
        }
        return time.isBefore(LocalTime.parse(str(schedule, "EndTime"))) ? "203" : "100";
    }

    static JsonObject group(String name, String address, double longitude, double latitude, int rangeMetres) {
        JsonObject base = new JsonObject();
        base.addProperty("Id", "g1");
        base.addProperty("Name", name);
        base.addProperty("AllowRepair", "1");
        base.addProperty("AllowField", "0");
        JsonObject schedule = new JsonObject();
        schedule.addProperty("StartTime", "09:00");
        schedule.addProperty("EndTime", "18:00");
        JsonObject place = new JsonObject();
        place.addProperty("AddressName", name);
        place.addProperty("AddressDetail", address);
        place.addProperty("AddressRange", String.valueOf(rangeMetres));
        place.addProperty("Longitude", String.valueOf(longitude));
        place.addProperty("Latitude", String.valueOf(latitude));
        JsonArray places = new JsonArray();
        places.add(place);
        JsonObject mode = new JsonObject();
        mode.add("Address", places);
        JsonObject group = new JsonObject();
        group.add("BaseInfo", base);
        group.add("ScheduleInfo", schedule);
        group.add("ModeInfo", mode);
        return group;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    /** The Service tab's cards (Components) per village id; "" holds the cards of any other village. */
    final Map<String, JsonArray> serviceCards = new LinkedHashMap<>();

    JsonElement route(String path, Map<String, String> f, StandInServer.User me) {
        switch (path) {
            // ---- service home ----
            case "/v3/service/getcustombuiltserviceinfo": {
                String villageId = f.get("VillageId") == null ? "" : f.get("VillageId");
                JsonArray cards = serviceCards.getOrDefault(villageId, serviceCards.getOrDefault("", defaultCards()));
                String fingerprint = Integer.toHexString(cards.toString().hashCode());
                JsonObject info = new JsonObject();
                info.addProperty("VillageId", villageId);
                info.addProperty("VillageType", intOf(f.get("VillageType")));
                info.addProperty("Zip", fingerprint);
                // An unchanged fingerprint means the app keeps its cached cards.
                if (!fingerprint.equals(f.get("Zip"))) {
                    info.add("Components", cards.deepCopy());
                }
                return info;
            }
            // Service-tab cards marked read: notices, to-dos, reminders.
            case "/announcement/setread":
                readMarks.add("announcement:" + f.get("AnnouncementId"));
                return new JsonObject();
            case "/vsmo/message/app/setmessagestatus":
                for (String id : String.valueOf(f.get("MessageIds")).split(",")) {
                    readMarks.add("message:" + id.trim());
                }
                return new JsonObject();
            case "/v3/newsremind/sethadread":
                readMarks.add("remind:" + f.get("MessageId"));
                return new JsonPrimitive("");
            // ---- attendance ----
            case "/vsmo/attendance/attendancestaff/signin": {
                JsonObject punch = new JsonObject();
                punch.addProperty("Id", String.valueOf(ids.incrementAndGet()));
                punch.addProperty("StaffId", staffId(me));
                for (String key : new String[]{"AttendanceWay", "CheckAddress", "Longitude", "Latitude", "SignDate", "Now"}) {
                    punch.addProperty(key, f.get(key));
                }
                punches.add(punch);
                JsonObject result = new JsonObject();
                result.addProperty("Id", punch.get("Id").getAsString());
                return result;
            }
            case "/vsmo/attendance/attendancestaff/getattendancesigninfo": {
                JsonObject info = new JsonObject();
                info.add("GroupInfo", attendanceGroup.deepCopy());
                String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
                // Times are epoch seconds, "0" before the punch; the status is the punch's against the shift (punchStatus).
                JsonObject record = new JsonObject();
                record.addProperty("StaffId", staffId(me));
                record.addProperty("Date", today);
                record.addProperty("CheckInTime", "0");
                record.addProperty("CheckOutTime", "0");
                record.addProperty("CheckInStatus", "0");
                record.addProperty("CheckOutStatus", "0");
                record.addProperty("CheckInWay", "0");
                record.addProperty("CheckOutWay", "0");
                for (JsonObject punch : punches) {
                    if (punch.get("StaffId").getAsString().equals(staffId(me)) && today.equals(str(punch, "SignDate"))) {
                        if ("0".equals(record.get("CheckInTime").getAsString())) {
                            record.addProperty("Id", punch.get("Id").getAsString());
                            record.addProperty("CheckInStatus", punchStatus(longOf(str(punch, "Now")), true));
                            record.addProperty("CheckInTime", str(punch, "Now"));
                            record.addProperty("CheckInAddress", str(punch, "CheckAddress"));
                            record.addProperty("CheckInWay", str(punch, "AttendanceWay"));
                        } else {
                            record.addProperty("CheckOutStatus", punchStatus(longOf(str(punch, "Now")), false));
                            record.addProperty("CheckOutTime", str(punch, "Now"));
                            record.addProperty("CheckOutAddress", str(punch, "CheckAddress"));
                            record.addProperty("CheckOutWay", str(punch, "AttendanceWay"));
                        }
                    }
                }
                info.add("Record", record);
                return info;
            }
            case "/vsmo/attendance/attendancestaff/attendancerepair": {
                JsonObject repair = new JsonObject();
                repair.addProperty("Id", String.valueOf(ids.incrementAndGet()));
                repair.addProperty("StaffId", staffId(me));
                repair.addProperty("Status", 0);
                repair.addProperty("CreateTime", String.valueOf(System.currentTimeMillis() / 1000));
                for (String key : new String[]{"ApplyTime", "WorkType", "WorkTime", "Reason", "LeaveType", "Explain", "FlowId", "AuditInfo"}) {
                    repair.addProperty(key, f.get(key));
                }
                repairs.add(repair);
                JsonObject result = new JsonObject();
                result.addProperty("Id", repair.get("Id").getAsString());
                return result;
            }
            case "/vsmo/attendance/attendancestaff/attendancerepairaudit": {
                JsonObject repair = byId(repairs, f.get("ApplyId"));
                repair.addProperty("Status", intOf(f.get("Status")));
                repair.addProperty("AuditReason", f.get("Reason"));
                repair.addProperty("UpdateTime", String.valueOf(System.currentTimeMillis() / 1000));
                JsonObject result = new JsonObject();
                result.addProperty("Id", repair.get("Id").getAsString());
                return result;
            }
            // ---- meetings ----
            case "/vsmo/meeting/meetingapp/getmeetingtype": {
                JsonArray types = new JsonArray();
                String[] names = MEETING_TYPES;
                for (int i = 0; i < names.length; i++) {
                    JsonObject type = new JsonObject();
                    type.addProperty("Name", names[i]);
                    type.addProperty("Type", i + 1);
                    types.add(type);
                }
                return types;
            }
            case "/vsmo/meeting/meetingapp/getmeetingroomlist": {
                JsonArray list = new JsonArray();
                String number = f.get("Number");
                for (JsonObject room : rooms) {
                    if (number != null && !number.isEmpty()
                            && intOf(room.get("Number").getAsString()) < intOf(number)) {
                        continue;
                    }
                    JsonObject copy = room.deepCopy();
                    JsonArray taken = new JsonArray();
                    for (JsonObject meeting : meetings) {
                        int status = meeting.get("AppMeetingStatus").getAsInt();
                        if (meeting.get("MeetingRoomId").getAsString().equals(room.get("Id").getAsString())
                                && status != 5 && status != 6) {
                            JsonObject time = new JsonObject();
                            time.addProperty("StartTime", meeting.get("StartTime").getAsString());
                            time.addProperty("EndTime", meeting.get("EndTime").getAsString());
                            taken.add(time);
                        }
                    }
                    copy.add("MeetingTimeList", taken);
                    list.add(copy);
                }
                return paged(list, f.get("Page"), f.get("PageSize"));
            }
            case "/vsmo/meeting/meetingapp/getmeetingroomnumlist": {
                // The room sizes on offer, smallest first, for the filter's "at least N people".
                java.util.TreeSet<Integer> sizes = new java.util.TreeSet<>();
                rooms.forEach(room -> sizes.add(intOf(str(room, "Number"))));
                JsonArray list = new JsonArray();
                for (int size : sizes) {
                    JsonObject number = new JsonObject();
                    number.addProperty("Number", String.valueOf(size));
                    number.addProperty("NumberStr", size + "人");
                    list.add(number);
                }
                return list;
            }
            case "/vsmo/meeting/meetingapp/addmeeting": {
                JsonObject room = byId(rooms, f.get("MeetingRoomId"));
                JsonObject meeting = new JsonObject();
                meeting.addProperty("Id", String.valueOf(ids.incrementAndGet()));
                meeting.addProperty("MeetingRoomId", f.get("MeetingRoomId"));
                meeting.addProperty("MeetingRoomName", room.get("Name").getAsString());
                meeting.addProperty("StaffId", staffId(me));
                meeting.addProperty("StaffName", me == null ? "" : me.name);
                meeting.addProperty("MeetingType", f.get("MeetingType"));
                meeting.addProperty("Title", f.get("Title"));
                meeting.addProperty("Remark", f.get("Remark"));
                meeting.addProperty("StartTime", f.get("StartTime"));
                meeting.addProperty("EndTime", f.get("EndTime"));
                // MeetingBean holds both as lists: the attendees (PeopleBean) and the chosen approvers per node.
                JsonArray attendees = new JsonArray();
                for (JsonElement sent : listOf(f.get("MeetingAccounts"))) {
                    attendees.add(byId(staffList(me), str(sent.getAsJsonObject(), "Id")));
                }
                meeting.add("MeetingAccounts", attendees);
                JsonArray nodes = new JsonArray();
                for (JsonElement sent : listOf(f.get("MeetingFlowNode"))) {
                    JsonObject node = sent.getAsJsonObject().deepCopy();
                    JsonObject approver = byId(staffList(me), str(node, "StaffId"));
                    node.addProperty("Id", "n" + ids.incrementAndGet());
                    node.addProperty("NodeName", "Approver");
                    node.addProperty("AuditStatus", "1");
                    node.addProperty("AuditStatusStr", "Pending");
                    node.addProperty("CreateTime", String.valueOf(System.currentTimeMillis() / 1000));
                    node.add("Staff", approver);
                    nodes.add(node);
                }
                meeting.add("MeetingFlowNode", nodes);
                meeting.addProperty("CreateTime", String.valueOf(System.currentTimeMillis() / 1000));
                JsonObject staff = new JsonObject();
                staff.addProperty("Id", staffId(me));
                staff.addProperty("Name", me.name);
                staff.addProperty("OrgName", "Office");
                meeting.add("Staff", staff);
                meeting.addProperty("ToCheckMeetingFlowNodeId", nodes.size() == 0 ? ""
                        : nodes.get(0).getAsJsonObject().get("Id").getAsString());
                if (!str(room, "FlowId").isEmpty() && nodes.size() == 0) {
                    throw new StandInServer.Reply(StandInServer.ERROR, "the room's booking needs an approver");
                }
                boolean needsApproval = !str(room, "FlowId").isEmpty();
                setStatus(meeting, needsApproval ? 1 : 2);
                meetings.add(meeting);
                return new JsonPrimitive(meeting.get("Id").getAsString());
            }
            case "/vsmo/meeting/meetingapp/getmymeetinglist": {
                long from = longOf(f.get("StartTime")), to = longOf(f.get("EndTime"));
                JsonArray list = new JsonArray();
                for (JsonObject meeting : meetings) {
                    long start = longOf(meeting.get("StartTime").getAsString());
                    if (meeting.get("StaffId").getAsString().equals(staffId(me)) && start >= from && start < to) {
                        list.add(current(meeting).deepCopy());
                    }
                }
                return paged(list, f.get("Page"), f.get("PageSize"));
            }
            case "/vsmo/meeting/meetingapp/countmymeetingbydate": {
                long from = longOf(f.get("StartTime")), to = longOf(f.get("EndTime"));
                Map<String, Integer> counts = new LinkedHashMap<>();
                SimpleDateFormat ymd = new SimpleDateFormat("yyyyMMdd", Locale.US);
                ymd.setTimeZone(TimeZone.getDefault());
                for (JsonObject meeting : meetings) {
                    long start = longOf(meeting.get("StartTime").getAsString());
                    if (meeting.get("StaffId").getAsString().equals(staffId(me)) && start >= from && start <= to) {
                        counts.merge(ymd.format(new Date(start * 1000)), 1, Integer::sum);
                    }
                }
                JsonArray points = new JsonArray();
                counts.forEach((day, count) -> {
                    JsonObject point = new JsonObject();
                    point.addProperty("Ymd", day);
                    point.addProperty("IdCount", count);
                    points.add(point);
                });
                return points;
            }
            case "/vsmo/meeting/meetingapp/cancelmeeting":
                setStatus(byId(meetings, f.get("Id")), 6);
                return new JsonPrimitive(true);
            case "/vsmo/meeting/meetingapp/aheadendmeeting":
                setStatus(byId(meetings, f.get("Id")), 4);
                return new JsonPrimitive(true);
            case "/vsmo/user/staffinter/me":
                return byId(staffList(me), staffId(me));
            case "/vsmo/user/staffinter/info":
                return byId(staffList(me), f.get("Id"));
            case "/vsmo/user/staffinter/listwithorggroup": {
                // One organisation, "Office", holding every staff member.
                JsonObject org = new JsonObject();
                org.addProperty("Id", "o1");
                org.addProperty("Pid", "0");
                org.addProperty("Name", "Office");
                JsonArray members = new JsonArray();
                staffList(me).forEach(members::add);
                org.add("StaffList", members);
                org.add("children", new JsonArray());
                JsonArray orgs = new JsonArray();
                orgs.add(org);
                return orgs;
            }
            case "/vsmo/meeting/meetingapp/getmeetingroominfo":
                return byId(rooms, f.get("Id")).deepCopy();
            case "/vsmo/meeting/meetingapp/getmeetingroomtimepoint": {
                // The room's bookings on the day starting at MeetingDate (epoch seconds).
                long day = longOf(f.get("MeetingDate"));
                JsonArray taken = new JsonArray();
                for (JsonObject meeting : meetings) {
                    int status = meeting.get("AppMeetingStatus").getAsInt();
                    long start = longOf(meeting.get("StartTime").getAsString());
                    if (meeting.get("MeetingRoomId").getAsString().equals(f.get("MeetingRoomId"))
                            && status != 5 && status != 6 && start >= day && start < day + 86400) {
                        JsonObject time = new JsonObject();
                        time.addProperty("StartTime", meeting.get("StartTime").getAsString());
                        time.addProperty("EndTime", meeting.get("EndTime").getAsString());
                        taken.add(time);
                    }
                }
                JsonObject times = new JsonObject();
                times.add("MeetingTimeList", taken);
                return times;
            }
            case "/vsmo/meeting/meetingapp/getflownode": {
                // A room with a flow has one approval node; any staff member may approve it.
                JsonArray nodes = new JsonArray();
                if (!str(byId(rooms, f.get("MeetingRoomId")), "FlowId").isEmpty()) {
                    JsonObject node = new JsonObject();
                    node.addProperty("NodeId", "1");
                    node.addProperty("NodeName", "Approver");
                    JsonArray candidates = new JsonArray();
                    staffList(me).forEach(candidates::add);
                    node.add("StaffArr", candidates);
                    node.add("LastSelectedStaff", new JsonObject());
                    nodes.add(node);
                }
                return nodes;
            }
            case "/vsmo/meeting/meetingapp/getmeetinginfo":
                return current(byId(meetings, f.get("Id"))).deepCopy();
            case "/vsmo/meeting/meetingapp/getmycheckmeetinglist": {
                // One row per approval node of the user whose status is among AuditStatus ("1" waiting,
                // "2,3" decided: agreed or rejected).
                List<String> wanted = java.util.Arrays.asList(String.valueOf(f.get("AuditStatus")).split(","));
                JsonArray list = new JsonArray();
                for (JsonObject meeting : meetings) {
                    for (JsonElement element : meeting.getAsJsonArray("MeetingFlowNode")) {
                        JsonObject node = element.getAsJsonObject();
                        if (str(node, "StaffId").equals(staffId(me)) && wanted.contains(str(node, "AuditStatus"))) {
                            JsonObject row = current(meeting).deepCopy();
                            row.addProperty("MeetingId", meeting.get("Id").getAsString());
                            row.addProperty("MeetingFlowNodeId", node.get("Id").getAsString());
                            row.addProperty("AuditStatus", str(node, "AuditStatus"));
                            row.add("MeetingStaff", meeting.get("Staff"));
                            list.add(row);
                        }
                    }
                }
                return paged(list, f.get("Page"), f.get("PageSize"));
            }
            case "/vsmo/meeting/meetingapp/auditmeeting": {
                // AuditStatus "2" agrees to the booking, "3" rejects it (with a Remark).
                JsonObject meeting = byId(meetings, f.get("MeetingId"));
                JsonObject node = byId(jsonList(meeting.getAsJsonArray("MeetingFlowNode")), f.get("MeetingFlowNodeId"));
                if (!str(node, "StaffId").equals(staffId(me)) || !"1".equals(str(node, "AuditStatus"))) {
                    throw new StandInServer.Reply(StandInServer.ERROR, "not yours to approve");
                }
                boolean agreed = "2".equals(f.get("AuditStatus"));
                node.addProperty("AuditStatus", agreed ? "2" : "3");
                node.addProperty("AuditStatusStr", agreed ? "Agreed" : "Rejected");
                node.addProperty("Remark", f.get("Remark"));
                node.addProperty("UpdateTime", String.valueOf(System.currentTimeMillis() / 1000));
                setStatus(meeting, agreed ? 2 : 5);
                return new JsonObject();
            }
            // ---- visitors ----
            case "/vsmo/common/config/getconfigpair": {
                JsonObject dict = new JsonObject();
                dict.add("VisitTypeList", pairs("1", "Temporary visit", "2", "Visitor", "3", "Planned visitor"));
                dict.add("VisitorTypeList", pairs("1", "External", "2", "Internal"));
                dict.add("VisitStatusList", pairs("0", "Not arrived", "1", "Arrived", "2", "Revoked"));
                return dict;
            }
            case "/v3/auth/projects": {
                JsonArray list = new JsonArray();
                for (JsonObject project : projects) {
                    list.add(project.deepCopy());
                }
                return list;
            }
            case "/vsmo/space/space/getprojectlist": {
                // The projects as LocationBeans: the parks whose pass areas the visitor may get.
                JsonArray list = new JsonArray();
                for (JsonObject project : projects) {
                    JsonObject park = new JsonObject();
                    park.add("Id", project.get("ProjectId"));
                    park.add("Name", project.get("ProjectName"));
                    park.addProperty("Type", "1");
                    park.addProperty("HasChild", withChildren(park).get("HasChild").getAsString());
                    list.add(park);
                }
                return list;
            }
            case "/vsmo/userpassspace/staffauth/getspacelocationlist": {
                // One node, the queried project or area, whose children hold its subtree (the
                // screens read list.get(0).children and walk children down to the leaves).
                // Type "8" is a pass area (a leaf); other types hold children.
                String parent = f.get("ProjectId") == null ? "" : f.get("ProjectId");
                JsonObject node = new JsonObject();
                node.addProperty("Id", parent);
                node.addProperty("Type", "1");
                for (JsonObject area : areas) {
                    if (parent.equals(area.get("Id").getAsString())) {
                        node = area.deepCopy();
                    }
                }
                JsonArray list = new JsonArray();
                list.add(withChildren(node));
                return list;
            }
            case "/vsmo/visit/ingress/invite": {
                if (f.get("Name") == null || f.get("Name").isEmpty()) {
                    throw new StandInServer.Reply(StandInServer.ERROR, "the visitor's name is missing");
                }
                JsonObject visit = new JsonObject();
                visit.addProperty("Id", String.valueOf(ids.incrementAndGet()));
                visit.addProperty("MarkUuid", java.util.UUID.randomUUID().toString());
                visit.addProperty("StaffId", staffId(me));
                for (String key : new String[]{"Name", "Photo", "IDCardNo", "VisitType", "VisitorType", "ProjectId",
                        "PassAreaIds", "Phone", "Company", "StartTime", "EndTime", "FollowerArr"}) {
                    visit.addProperty(key, f.get(key));
                }
                visit.addProperty("VisitStatus", "0");
                visit.addProperty("Status", "1");
                visits.add(visit);
                // The reply is a VisitorOARes: Date start/end (ISO 8601), long create/update times, follower ids.
                JsonObject reply = new JsonObject();
                for (String key : new String[]{"Id", "MarkUuid", "VisitType", "PassAreaIds"}) {
                    reply.add(key, visit.get(key));
                }
                reply.addProperty("StaffName", me.name);
                reply.addProperty("StartTime", iso(epochSeconds(f.get("StartTime"))));
                reply.addProperty("EndTime", iso(epochSeconds(f.get("EndTime"))));
                long now = System.currentTimeMillis() / 1000;
                reply.addProperty("CreateTime", now);
                reply.addProperty("UpdateTime", now);
                StringBuilder followerIds = new StringBuilder();
                for (JsonElement follower : listOf(f.get("FollowerArr"))) {
                    String id = str(follower.getAsJsonObject(), "Id");
                    if (!id.isEmpty()) {
                        followerIds.append(followerIds.length() == 0 ? "" : ",").append(id);
                    }
                }
                reply.addProperty("FollowerIds", followerIds.toString());
                return reply;
            }
            case "/vsmo/visit/my/visitlist": {
                String day = f.get("Day");
                JsonArray list = new JsonArray();
                for (JsonObject visit : visits) {
                    if (visit.get("StaffId").getAsString().equals(staffId(me))
                            && (day == null || day.isEmpty() || day(visit).equals(normalDay(day)))) {
                        list.add(visit.deepCopy());
                    }
                }
                return paged(list, f.get("PageIndex"), f.get("PageSize"));
            }
            case "/vsmo/visit/my/visitdaylist": {
                JsonObject days = new JsonObject();
                for (JsonObject visit : visits) {
                    if (visit.get("StaffId").getAsString().equals(staffId(me))) {
                        String day = day(visit);
                        days.addProperty(day, days.has(day) ? days.get(day).getAsInt() + 1 : 1);
                    }
                }
                return days;
            }
            case "/vsmo/visit/my/visitinfo": {
                // VistorDetailInfo: the invitation with its visitor, followers and pass areas by name.
                JsonObject visit = byId(visits, f.get("id"));
                JsonObject detail = visit.deepCopy();
                JsonObject visitor = new JsonObject();
                for (String key : new String[]{"Name", "Phone", "Company", "Photo"}) {
                    visitor.add(key, visit.get(key));
                }
                detail.add("VisitorInfo", visitor);
                detail.add("FollowerArr", listOf(str(visit, "FollowerArr")));
                JsonArray places = new JsonArray();
                for (String areaId : str(visit, "PassAreaIds").split(",")) {
                    for (JsonObject area : areas) {
                        if (area.get("Id").getAsString().equals(areaId.trim())) {
                            places.add(area.deepCopy());
                        }
                    }
                }
                detail.add("LocationAreaArr", places);
                return detail;
            }
            case "/vsmo/visit/ingress/setinvitationreject": {
                JsonObject visit = byId(visits, f.get("Id"));
                visit.addProperty("Status", "2");
                visit.addProperty("RejectRemark", f.get("Remark"));
                return new JsonObject();
            }
            default:
                return null;
        }
    }

    /** One function card (Type 3) with the office entries: attendance, meetings, visitors. */
    private static JsonArray defaultCards() {
        JsonArray items = new JsonArray();
        String[][] entries = {{"Attendance", "terminus://smart_office_attendance"},
                {"Meetings", "terminus://smart_office_meeting"}, {"邀请访客", "terminus://invite_visitor"}};
        for (String[] entry : entries) {
            JsonObject item = new JsonObject();
            item.addProperty("Name", entry[0]);
            item.addProperty("Link", entry[1]);
            item.addProperty("Image", "");
            item.addProperty("NeedLogin", true);
            items.add(item);
        }
        JsonObject card = new JsonObject();
        card.addProperty("Type", 3);
        card.addProperty("Title", "Office");
        card.addProperty("Columns", 4);
        card.add("List", items);
        JsonArray cards = new JsonArray();
        cards.add(card);
        return cards;
    }

    /** Staff members added by a test or the start command, besides the users themselves: Id, Name. */
    final List<JsonObject> staff = new ArrayList<>();

    /** The staff directory: the signed-in user and the added staff, all of "Office"; IsHasCheck marks those a booking names as approver. */
    private List<JsonObject> staffList(StandInServer.User me) {
        List<JsonObject> all = new ArrayList<>();
        JsonObject mine = new JsonObject();
        mine.addProperty("Id", staffId(me));
        mine.addProperty("Uid", me.id);
        mine.addProperty("Name", me.name);
        mine.addProperty("Phone", me.phone);
        all.add(mine);
        for (JsonObject other : staff) {
            all.add(other.deepCopy());
        }
        for (JsonObject people : all) {
            String name = str(people, "Name");
            people.addProperty("OrgId", "o1");
            people.addProperty("OrgIdStr", "Office");
            people.addProperty("OrgName", "Office");
            people.addProperty("IsHasCheck", approves(str(people, "Id")));
            people.add("OrgArr", new JsonArray());
            people.addProperty("Index", name.isEmpty() ? "#" : name.substring(0, 1).toUpperCase(Locale.US));
        }
        return all;
    }

    /** Whether the staff member is named on an approval node of a booking. */
    private boolean approves(String staffId) {
        for (JsonObject meeting : meetings) {
            for (JsonElement node : meeting.getAsJsonArray("MeetingFlowNode")) {
                if (str(node.getAsJsonObject(), "StaffId").equals(staffId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The user's staff id: the number of the 32-hex user id (the app parses staff ids as numbers). */
    static String staffId(StandInServer.User me) {
        if (me == null) {
            throw new StandInServer.Reply(StandInServer.ERROR, "not logged in");
        }
        return String.valueOf(Long.parseLong(me.id, 16));
    }

    private static final String[] MEETING_STATES = {"", "Pending approval", "Not started", "In progress", "Over",
            "Not approved", "Cancelled"};

    /** AppMeetingStatus: 1 pending approval, 2 not started, 3 in progress, 4 over, 5 not approved, 6 cancelled. */
    private static void setStatus(JsonObject meeting, int status) {
        meeting.addProperty("AppMeetingStatus", status);
        meeting.addProperty("AppMeetingStatusStr", MEETING_STATES[status]);
        meeting.addProperty("Status", String.valueOf(status));
        meeting.addProperty("StatusStr", MEETING_STATES[status]);
    }

    /** The meeting with its status moved on by the clock: not started becomes in progress, then over. */
    private static JsonObject current(JsonObject meeting) {
        long now = System.currentTimeMillis() / 1000;
        int status = meeting.get("AppMeetingStatus").getAsInt();
        if ((status == 2 || status == 3) && now >= longOf(meeting.get("EndTime").getAsString())) {
            setStatus(meeting, 4);
        } else if (status == 2 && now >= longOf(meeting.get("StartTime").getAsString())) {
            setStatus(meeting, 3);
        }
        return meeting;
    }

    private static List<JsonObject> jsonList(JsonArray array) {
        List<JsonObject> list = new ArrayList<>();
        array.forEach(e -> list.add(e.getAsJsonObject()));
        return list;
    }

    private static JsonObject byId(List<JsonObject> list, String id) {
        for (JsonObject item : list) {
            if (item.get("Id").getAsString().equals(id)) {
                return item;
            }
        }
        throw new StandInServer.Reply(StandInServer.ERROR, "no such record: " + id);
    }

    private static JsonObject pairs(String... codeAndLabel) {
        JsonObject map = new JsonObject();
        for (int i = 0; i + 1 < codeAndLabel.length; i += 2) {
            map.addProperty(codeAndLabel[i], codeAndLabel[i + 1]);
        }
        return map;
    }

    /** The visit's day, "yyyy-M-d" as the visitor calendar filters by. */
    private static String day(JsonObject visit) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d", Locale.US);
        return format.format(new Date(epochSeconds(visit.get("StartTime").getAsString()) * 1000));
    }

    /** A sent time as epoch seconds: either the seconds themselves or "yyyy-MM-dd HH:mm" as the invite form sends. */
    private static long epochSeconds(String sent) {
        if (sent == null || sent.trim().isEmpty() || sent.trim().matches("\\d+")) {
            return longOf(sent);
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse(sent.trim()).getTime() / 1000;
        } catch (java.text.ParseException e) {
            throw new StandInServer.Reply(StandInServer.ERROR, "bad time: " + sent);
        }
    }

    /** Epoch seconds as ISO 8601 text, the form Gson reads into a java.util.Date. */
    private static String iso(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US).format(new Date(seconds * 1000));
    }

    /** A list the app sent as one field: a JSON array, or comma-separated ids; each item as an object. */
    private static JsonArray listOf(String sent) {
        JsonArray items = new JsonArray();
        if (sent == null || sent.trim().isEmpty()) {
            return items;
        }
        JsonArray given = new JsonArray();
        if (sent.trim().startsWith("[")) {
            given = com.google.gson.JsonParser.parseString(sent).getAsJsonArray();
        } else {
            for (String id : sent.split(",")) {
                given.add(id.trim());
            }
        }
        for (JsonElement item : given) {
            if (item.isJsonObject()) {
                items.add(item);
            } else {
                JsonObject wrapped = new JsonObject();
                wrapped.add("Id", item);
                items.add(wrapped);
            }
        }
        return items;
    }

    private static String normalDay(String day) {
        String[] parts = day.split("-");
        if (parts.length != 3) {
            return day;
        }
        return intOf(parts[0]) + "-" + intOf(parts[1]) + "-" + intOf(parts[2]);
    }

    /** One page (numbered from 1, 20 rows unless asked) of a list's answer. */
    static JsonObject paged(JsonArray all, String page, String pageSize) {
        int index = Math.max(1, intOf(page));
        int size = intOf(pageSize) <= 0 ? 20 : intOf(pageSize);
        JsonArray slice = new JsonArray();
        for (int i = (index - 1) * size; i < Math.min(all.size(), index * size); i++) {
            slice.add(all.get(i));
        }
        JsonObject result = new JsonObject();
        result.add("DataList", slice);
        result.addProperty("Total", all.size());
        result.addProperty("IsLastPage", index * size >= all.size());
        return result;
    }

    private static int intOf(String s) {
        try {
            return s == null ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static long longOf(String s) {
        try {
            return s == null ? 0 : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A copy of the area with its children, and theirs, under "children" and HasChild "1" or "0". */
    private JsonObject withChildren(JsonObject area) {
        JsonObject copy = area.deepCopy();
        JsonArray children = new JsonArray();
        for (JsonObject other : areas) {
            if (other.get("Pid").getAsString().equals(area.get("Id").getAsString())) {
                children.add(withChildren(other));
            }
        }
        copy.add("children", children);
        copy.addProperty("HasChild", children.size() > 0 ? "1" : "0");
        return copy;
    }
}
