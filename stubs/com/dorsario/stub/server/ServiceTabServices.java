/*
 * Stand-in for the app's own backend, the part of the Service tab that OfficeServices leaves out:
 * the approvers of a make-up punch (the office's other staff), my make-up requests and the ones
 * waiting for my approval, the monthly and daily attendance statistics (built from the punches
 * OfficeServices keeps) and the bill projects of the user's phone (the project switcher's "my
 * projects"). StandInServer hands it the paths MeServices and OfficeServices don't serve.
 */
package com.dorsario.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Supplier;

/**
 * Answers the attendance make-up and statistics paths from state that OfficeServices holds, with
 * no store of its own beyond billProjects. route matches the lower-case path and returns null for
 * any path it does not know, so the caller can try another handler; failures are thrown as
 * StandInServer.Reply. Make-up requests come from office.repairs, and their approvers come from
 * each request's AuditInfo JSON. Staff are matched by OfficeServices.staffId across the users
 * supplier. The monthly and daily statistics rebuild each day from office.punches through
 * punchTimes (first punch, last punch, count), and punch status comes from office.punchStatus.
 */
final class ServiceTabServices {
    private final OfficeServices office;
    private final Supplier<Collection<StandInServer.User>> users;
    /** The user's bill projects (/V3/ManageBill/getBillVillage) per phone: ProjectId, ProjectName. */
    final Map<String, List<JsonObject>> billProjects = new LinkedHashMap<>();

    ServiceTabServices(OfficeServices office, Supplier<Collection<StandInServer.User>> users) {
        this.office = office;
        this.users = users;
    }

    JsonElement route(String path, Map<String, String> f, StandInServer.User me) {
        switch (path) {
            // ---- make-up punches: approvers, my requests, my approvals ----
            case "/vsmo/attendance/attendancestaff/getattendancerepairauditway": {
                // One approval node; any other staff member may approve, the last one chosen first.
                JsonArray staffs = new JsonArray();
                for (StandInServer.User user : users.get()) {
                    if (!staffId(user).equals(staffId(me))) {
                        staffs.add(staff(user));
                    }
                }
                JsonArray nodes = new JsonArray();
                if (staffs.size() > 0) {
                    JsonObject node = new JsonObject();
                    node.addProperty("NodeId", "1");
                    node.addProperty("NodeName", "Approver");
                    node.add("LastAuditStaff", lastApprover(me, staffs));
                    node.add("Staffs", staffs);
                    nodes.add(node);
                }
                return nodes;
            }
            case "/vsmo/attendance/attendancestaff/getattendancerepairlist": {
                JsonArray list = new JsonArray();
                for (JsonObject repair : office.repairs) {
                    if (repair.get("StaffId").getAsString().equals(staffId(me))) {
                        list.add(repairRow(repair));
                    }
                }
                return OfficeServices.paged(list, f.get("Page"), f.get("PageSize"));
            }
            case "/vsmo/attendance/attendancestaff/getrepairauditlist": {
                // Type 2: waiting for my decision; any other: the ones I decided.
                boolean waiting = "2".equals(f.get("Type"));
                JsonArray list = new JsonArray();
                for (JsonObject repair : office.repairs) {
                    boolean pending = repair.get("Status").getAsInt() == 0;
                    if (approvers(repair).contains(staffId(me)) && pending == waiting) {
                        JsonObject row = repairRow(repair);
                        row.addProperty("RepairAuditId", row.get("Id").getAsString());
                        row.addProperty("ApplyId", row.get("Id").getAsString());
                        list.add(row);
                    }
                }
                return OfficeServices.paged(list, f.get("Page"), f.get("PageSize"));
            }
            case "/vsmo/attendance/attendancestaff/getattendancerepairinfo": {
                JsonObject repair = null;
                for (JsonObject r : office.repairs) {
                    repair = r.get("Id").getAsString().equals(f.get("Id")) ? r : repair;
                }
                if (repair == null) {
                    throw new StandInServer.Reply(StandInServer.ERROR, "no such request: " + f.get("Id"));
                }
                JsonObject info = repairRow(repair);
                // The punch day's start and each decision's time (the request's until decided), epoch seconds.
                LocalDate punchDay = LocalDate.parse(day(OfficeServices.longOf(str(repair, "ApplyTime"))));
                info.addProperty("Date", String.valueOf(punchDay.atStartOfDay(ZoneId.systemDefault()).toEpochSecond()));
                JsonArray audits = new JsonArray();
                for (String approver : approvers(repair)) {
                    StandInServer.User user = user(approver);
                    JsonObject audit = new JsonObject();
                    audit.addProperty("ApplyId", str(repair, "Id"));
                    audit.addProperty("StaffId", approver);
                    audit.addProperty("StaffName", user == null ? "" : user.name);
                    audit.addProperty("Status", String.valueOf(repair.get("Status").getAsInt()));
                    audit.addProperty("Reason", str(repair, "AuditReason"));
                    audit.addProperty("UpdateTime", str(repair, repair.has("UpdateTime") ? "UpdateTime" : "CreateTime"));
                    audit.addProperty("WorkPosition", user == null ? "" : staff(user).get("WorkPosition").getAsString());
                    audits.add(audit);
                }
                info.add("AuditInfo", audits);
                return info;
            }
            // ---- statistics from the punches ----
            case "/vsmo/attendance/attendancestatistics/getattendancestatistics": {
                String month = f.get("Month") == null ? "" : f.get("Month");
                Calendar first = Calendar.getInstance();
                try {
                    first.setTime(new SimpleDateFormat("yyyy-MM", Locale.US).parse(month));
                } catch (ParseException e) {
                    throw new StandInServer.Reply(StandInServer.ERROR, "bad month: " + month);
                }
                JsonArray monthly = new JsonArray();
                int attended = 0, absent = 0, late = 0, leftEarly = 0;
                long workSeconds = 0;
                String today = day(System.currentTimeMillis() / 1000);
                for (Calendar d = (Calendar) first.clone(); d.get(Calendar.MONTH) == first.get(Calendar.MONTH); d.add(Calendar.DATE, 1)) {
                    String date = day(d.getTimeInMillis() / 1000);
                    boolean workDay = d.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY && d.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY;
                    long[] times = punchTimes(me, date);
                    if (times[0] > 0) {
                        attended++;
                        late += "200".equals(office.punchStatus(times[0], true)) ? 1 : 0;
                        leftEarly += times[1] > 0 && "203".equals(office.punchStatus(times[1], false)) ? 1 : 0;
                        workSeconds += times[1] > 0 ? times[1] - times[0] : 0;
                    } else if (workDay && date.compareTo(today) < 0) {
                        absent++;
                    }
                    JsonObject row = new JsonObject();
                    row.addProperty("Date", String.valueOf(d.getTimeInMillis() / 1000));
                    row.addProperty("IsWorkDay", workDay ? "1" : "0");
                    // Status "1" marks a day with its punches complete.
                    row.addProperty("Status", times[0] > 0 && times[1] > 0 ? "1" : "0");
                    row.addProperty("StaffId", staffId(me));
                    monthly.add(row);
                }
                JsonObject stats = new JsonObject();
                stats.addProperty("AttendanceDay", attended);
                stats.addProperty("AbsentDay", absent);
                stats.addProperty("LeaveDay", leftEarly);
                stats.addProperty("LateDay", late);
                stats.addProperty("AverageHours", attended == 0 ? 0 : (int) (workSeconds / attended));
                JsonObject result = new JsonObject();
                result.addProperty("StartMonth", String.valueOf(first.getTimeInMillis() / 1000));
                result.add("Statistics", stats);
                result.add("Monthly", monthly);
                return result;
            }
            case "/vsmo/attendance/attendancestatistics/getattendancestatisticsbydate": {
                String date = f.get("Date") == null ? "" : f.get("Date");
                long[] times = punchTimes(me, date);
                JsonObject schedule = office.attendanceGroup.getAsJsonObject("ScheduleInfo");
                JsonObject record = new JsonObject();
                record.addProperty("StaffId", staffId(me));
                record.addProperty("Date", date);
                record.addProperty("WorkStart", str(schedule, "StartTime"));
                record.addProperty("WorkEnd", str(schedule, "EndTime"));
                record.addProperty("CheckInTime", String.valueOf(times[0]));
                record.addProperty("CheckOutTime", String.valueOf(times[1]));
                record.addProperty("CheckInStatus", times[0] > 0 ? office.punchStatus(times[0], true) : "0");
                record.addProperty("CheckOutStatus", times[1] > 0 ? office.punchStatus(times[1], false) : "0");
                record.addProperty("CheckInWay", times[0] > 0 ? "1" : "0");
                record.addProperty("CheckOutWay", times[1] > 0 ? "1" : "0");
                record.addProperty("SignTimes", String.valueOf(times[2]));
                record.addProperty("WorkHours", String.valueOf(times[1] > 0 ? times[1] - times[0] : 0));
                JsonObject result = new JsonObject();
                result.add("Record", record);
                return result;
            }
            // ---- the project switcher's "my projects": the bill projects of the contact phone ----
            case "/v3/managebill/getbillvillage": {
                staffId(me);
                JsonArray list = new JsonArray();
                for (JsonObject project : billProjects.getOrDefault(String.valueOf(f.get("ContactPhoneNum")), new ArrayList<>())) {
                    list.add(project.deepCopy());
                }
                return list;
            }
            default:
                return null;
        }
    }

    /** [first punch, last punch (0 if only one), count] of the user's punches on date (yyyy-MM-dd), epoch seconds. */
    private long[] punchTimes(StandInServer.User me, String date) {
        long[] times = new long[3];
        for (JsonObject punch : office.punches) {
            if (punch.get("StaffId").getAsString().equals(staffId(me)) && date.equals(str(punch, "SignDate"))) {
                long at = OfficeServices.longOf(str(punch, "Now"));
                at = at > 100_000_000_000L ? at / 1000 : at;
                if (times[2]++ == 0) {
                    times[0] = at;
                } else {
                    times[1] = at;
                }
            }
        }
        return times;
    }

    private JsonObject repairRow(JsonObject repair) {
        StandInServer.User user = user(str(repair, "StaffId"));
        JsonObject row = new JsonObject();
        row.addProperty("Id", str(repair, "Id"));
        row.addProperty("StaffId", str(repair, "StaffId"));
        row.addProperty("StaffName", user == null ? "" : user.name);
        row.addProperty("ApplyTime", str(repair, "ApplyTime"));
        row.addProperty("ApplyType", "1");
        row.addProperty("WorkType", str(repair, "WorkType"));
        row.addProperty("WorkTime", str(repair, "WorkTime"));
        row.addProperty("Reason", str(repair, "Reason"));
        row.addProperty("LeaveType", str(repair, "LeaveType"));
        row.addProperty("Explain", str(repair, "Explain"));
        row.addProperty("CreateTime", str(repair, "CreateTime"));
        row.addProperty("AuditStatus", String.valueOf(repair.get("Status").getAsInt()));
        row.addProperty("Refuse", repair.get("Status").getAsInt() == 2 ? str(repair, "AuditReason") : "");
        return row;
    }

    /** The users the request's AuditInfo names ([{StaffId, NodeId}]; a staff id is the user id's number). */
    private static List<String> approvers(JsonObject repair) {
        List<String> ids = new ArrayList<>();
        String sent = str(repair, "AuditInfo");
        if (sent.trim().startsWith("[")) {
            for (JsonElement node : JsonParser.parseString(sent).getAsJsonArray()) {
                ids.add(node.getAsJsonObject().get("StaffId").getAsString());
            }
        }
        return ids;
    }

    /** The approver of the user's last request if still on staff, else the first staff member. */
    private JsonObject lastApprover(StandInServer.User me, JsonArray staffs) {
        for (int i = office.repairs.size() - 1; i >= 0; i--) {
            JsonObject repair = office.repairs.get(i);
            if (repair.get("StaffId").getAsString().equals(staffId(me)) && !approvers(repair).isEmpty()) {
                for (JsonElement staff : staffs) {
                    if (staff.getAsJsonObject().get("StaffId").getAsLong() == Long.parseLong(approvers(repair).get(0))) {
                        return staff.getAsJsonObject().deepCopy();
                    }
                }
            }
        }
        return staffs.get(0).getAsJsonObject().deepCopy();
    }

    private static JsonObject staff(StandInServer.User user) {
        JsonObject staff = new JsonObject();
        staff.addProperty("StaffId", Long.parseLong(user.id, 16)); // the app reads staff ids as numbers
        staff.addProperty("StaffName", user.name);
        staff.addProperty("WorkPosition", "Staff");
        staff.addProperty("Avatar", user.photoUrl == null ? "" : user.photoUrl);
        staff.addProperty("DepartmentName", "Office");
        return staff;
    }

    private StandInServer.User user(String id) {
        for (StandInServer.User user : users.get()) {
            if (staffId(user).equals(id)) {
                return user;
            }
        }
        return null;
    }

    private static String day(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(seconds * 1000));
    }

    private static String staffId(StandInServer.User me) {
        return OfficeServices.staffId(me);
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }
}
