/*
 * Stand-in for the app's own backend, the attendance card of the community services
 * (com.dorsario.lock.community.attcard). Each user's shifts at a company (village) and the punches
 * recorded at its doors are put in by the company side (addShift, addPunch). A shift's state is
 * worked out from the day's punches: first punch after the start is late, last punch before the end
 * (or a single punch) is leaving early, no punch on a past day is a missed card, no punch yet today or
 * later is not due. /CheckIn/GetScheduleExecRecord gives the month's shift days (0 normal, 1 abnormal),
 * /CheckIn/GetCheckInItems a day's punches and shifts, /CheckIn/SetScheduleComplainRecord appeals one
 * shift once (ComplainStatus 0 pending), /CheckIn/GetScheduleComplainRecord shows the user's appeal.
 * StandInServer hands it the paths it does not serve itself.
 */
package com.dorsario.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class AttendanceCardServices {
    private static final int MISSING_FIELDS = -91;
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** Shifts: Id, UserId, CompanyId, Date (LocalDate), Start, End (LocalTime), ComplainId ("0" none). */
    private final List<Shift> shifts = new ArrayList<>();
    /** Punches: user id, company id, time, the door's name. */
    private final List<String[]> punches = new ArrayList<>();
    /** Appeals by id: UserId, ComplainDesc, ComplainDateTime. */
    private final Map<String, JsonObject> appeals = new java.util.LinkedHashMap<>();
    private int nextId = 700;

    private static final class Shift {
        String id, userId, companyId, complainId = "0";
        LocalDate date;
        LocalTime start, end;
    }

    /** A shift of the user at the company on a day ("HH:mm:ss" start and end); returns its id. */
    public synchronized String addShift(String userId, String companyId, LocalDate date, String start, String end) {
        Shift s = new Shift();
        s.id = String.valueOf(++nextId);
        s.userId = userId;
        s.companyId = companyId;
        s.date = date;
        s.start = LocalTime.parse(start);
        s.end = LocalTime.parse(end);
        shifts.add(s);
        return s.id;
    }

    /** A punch of the user at a door of the company. */
    public synchronized void addPunch(String userId, String companyId, LocalDateTime at, String door) {
        punches.add(new String[]{userId, companyId, at.format(STAMP), door});
    }

    /** The text of the appeal against the shift, or null when there is none. */
    public synchronized String appealOf(String shiftId) {
        for (Shift s : shifts) {
            if (s.id.equals(shiftId) && appeals.containsKey(s.complainId)) {
                return appeals.get(s.complainId).get("ComplainDesc").getAsString();
            }
        }
        return null;
    }

    private List<LocalDateTime> punchesOn(String userId, String companyId, LocalDate day) {
        List<LocalDateTime> times = new ArrayList<>();
        for (String[] p : punches) {
            LocalDateTime t = LocalDateTime.parse(p[2], STAMP);
            if (p[0].equals(userId) && p[1].equals(companyId) && t.toLocalDate().equals(day)) {
                times.add(t);
            }
        }
        times.sort(null);
        return times;
    }

    /** 0 normal, 1 late, 2 left early, 3 both, 4 missed, 9 not due yet. */
    private int state(Shift s) {
        List<LocalDateTime> times = punchesOn(s.userId, s.companyId, s.date);
        if (times.isEmpty()) {
            return s.date.isBefore(LocalDate.now()) ? 4 : 9;
        }
        boolean late = times.get(0).toLocalTime().isAfter(s.start);
        boolean early = times.size() == 1 || times.get(times.size() - 1).toLocalTime().isBefore(s.end);
        return (late ? 1 : 0) + (early ? 2 : 0);
    }

    /** A "yyyy-M-d" (or "yyyy-M") date as the app sends it, unpadded. */
    private static int[] parts(String date) {
        String[] p = date.split("-");
        int[] out = new int[p.length];
        for (int i = 0; i < p.length; i++) {
            out[i] = Integer.parseInt(p[i].trim());
        }
        return out;
    }

    private static String need(Map<String, String> f, String name) {
        String v = f.get(name);
        if (v == null || v.trim().isEmpty()) {
            throw new StandInServer.Reply(MISSING_FIELDS, "missing " + name);
        }
        return v;
    }

    private static StandInServer.User signedIn(StandInServer.User me) {
        if (me == null) {
            throw new StandInServer.Reply(-92, "not logged in");
        }
        return me;
    }

    synchronized JsonElement route(String path, Map<String, String> f, StandInServer.User me) {
        switch (path) {
            case "/checkin/getscheduleexecrecord": {
                String user = signedIn(me).id;
                String company = need(f, "CompanyId");
                int[] ym = parts(need(f, "Date"));
                java.util.TreeMap<LocalDate, Integer> days = new java.util.TreeMap<>();
                for (Shift s : shifts) {
                    int state = state(s);
                    if (s.userId.equals(user) && s.companyId.equals(company) && s.date.getYear() == ym[0]
                            && s.date.getMonthValue() == ym[1] && state != 9) {
                        days.merge(s.date, state == 0 ? 0 : 1, Math::max);
                    }
                }
                JsonArray rows = new JsonArray();
                days.forEach((day, status) -> {
                    JsonObject row = new JsonObject();
                    row.addProperty("SignDate", day.toString());
                    row.addProperty("Status", status);
                    rows.add(row);
                });
                return rows;
            }
            case "/checkin/getcheckinitems": {
                String user = signedIn(me).id;
                String company = need(f, "CompanyId");
                int[] ymd = parts(need(f, "Date"));
                LocalDate month = LocalDate.of(ymd[0], ymd[1], 1); // a day past the month's end is its last day
                LocalDate day = month.withDayOfMonth(Math.min(ymd[2], month.lengthOfMonth()));
                JsonArray checkIn = new JsonArray();
                for (String[] p : punches) {
                    if (p[0].equals(user) && p[1].equals(company) && p[2].startsWith(day.toString())) {
                        JsonObject row = new JsonObject();
                        row.addProperty("SignTime", p[2].substring(11));
                        row.addProperty("Name", p[3]);
                        checkIn.add(row);
                    }
                }
                JsonArray scheduling = new JsonArray();
                for (Shift s : shifts) {
                    if (s.userId.equals(user) && s.companyId.equals(company) && s.date.equals(day)) {
                        JsonObject row = new JsonObject();
                        row.addProperty("ExecRecodeId", s.id);
                        row.addProperty("SignTime", s.start.format(DateTimeFormatter.ISO_LOCAL_TIME));
                        row.addProperty("SignOutTime", s.end.format(DateTimeFormatter.ISO_LOCAL_TIME));
                        row.addProperty("Status", String.valueOf(state(s)));
                        row.addProperty("ComplainId", s.complainId);
                        row.addProperty("ComplainStatus", "0");
                        scheduling.add(row);
                    }
                }
                JsonObject out = new JsonObject();
                out.add("check_in", checkIn);
                out.add("scheduling", scheduling);
                return out;
            }
            case "/checkin/setschedulecomplainrecord": {
                String user = signedIn(me).id;
                String desc = need(f, "ComplainDesc");
                Shift shift = null;
                for (Shift s : shifts) {
                    if (s.id.equals(f.get("ExecRecodeId")) && s.userId.equals(user)) {
                        shift = s;
                    }
                }
                if (shift == null) {
                    throw new StandInServer.Reply(StandInServer.ERROR, "no such shift");
                }
                int state = state(shift);
                if (state == 0 || state == 9) {
                    throw new StandInServer.Reply(StandInServer.ERROR, "nothing to appeal");
                }
                if (!"0".equals(shift.complainId)) {
                    throw new StandInServer.Reply(StandInServer.ERROR, "already appealed");
                }
                JsonObject appeal = new JsonObject();
                appeal.addProperty("UserId", user);
                appeal.addProperty("ComplainDesc", desc);
                appeal.addProperty("ComplainDateTime", LocalDateTime.now().format(STAMP));
                shift.complainId = String.valueOf(++nextId);
                appeals.put(shift.complainId, appeal);
                return new JsonObject();
            }
            case "/checkin/getschedulecomplainrecord": {
                JsonObject appeal = appeals.get(need(f, "ComplainId"));
                if (appeal == null || !appeal.get("UserId").getAsString().equals(signedIn(me).id)) {
                    throw new StandInServer.Reply(StandInServer.ERROR, "no such appeal");
                }
                JsonObject out = new JsonObject();
                out.addProperty("ComplainDesc", appeal.get("ComplainDesc").getAsString());
                out.addProperty("ComplainDateTime", appeal.get("ComplainDateTime").getAsString());
                return out;
            }
            default:
                return null;
        }
    }
}
