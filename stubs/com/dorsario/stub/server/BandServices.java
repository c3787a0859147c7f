/*
 * Stand-in for the app's own backend, the wristband part (com.dorsario.lock.bracelet): the band's
 * records the app uploads (steps, heart rates, sport times, calories, distances, each a series of
 * {id, Timestamp, Num}) kept per user and band, and the records of one day handed back for the
 * past days the wristband screen shows. StandInServer hands it the paths it does not serve itself.
 */
package com.dorsario.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.time.Instant;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class BandServices {
    /** Records by user id, band (DeviceId), then series type ("1" steps … "5" distances). */
    final Map<String, Map<String, Map<String, List<JsonObject>>>> records = new LinkedHashMap<>();

    JsonElement route(String path, Map<String, String> f, StandInServer.User me) {
        switch (path) {
            case "/v3/wristband/uploaddatamulti": {
                String band = f.get("DeviceId");
                if (me == null || band == null || band.isEmpty()) {
                    throw new StandInServer.Reply(StandInServer.ERROR, me == null ? "not logged in" : "no band");
                }
                Map<String, List<JsonObject>> series = records.computeIfAbsent(me.id, k -> new LinkedHashMap<>())
                        .computeIfAbsent(band, k -> new LinkedHashMap<>());
                for (JsonElement part : JsonParser.parseString(f.get("Upload")).getAsJsonArray()) {
                    String type = part.getAsJsonObject().get("Type").getAsString();
                    for (JsonElement record : part.getAsJsonObject().getAsJsonArray("Data")) {
                        series.computeIfAbsent(type, k -> new ArrayList<>()).add(record.getAsJsonObject());
                    }
                }
                return new JsonPrimitive("ok");
            }
            case "/v3/wristband/getdaydata": {
                if (me == null) {
                    throw new StandInServer.Reply(StandInServer.ERROR, "not logged in");
                }
                ZoneId zone = ZoneId.systemDefault();
                long start = Instant.ofEpochSecond(Long.parseLong(f.get("Timestamp"))).atZone(zone)
                        .toLocalDate().atStartOfDay(zone).toEpochSecond();
                JsonArray days = new JsonArray();
                for (Map.Entry<String, Map<String, List<JsonObject>>> band : records.getOrDefault(me.id, new LinkedHashMap<>()).entrySet()) {
                    JsonObject day = new JsonObject();
                    day.addProperty("deviceId", band.getKey());
                    for (Map.Entry<String, List<JsonObject>> series : band.getValue().entrySet()) {
                        JsonArray list = new JsonArray();
                        for (JsonObject record : series.getValue()) {
                            long t = record.get("Timestamp").getAsLong();
                            if (t >= start && t < start + 86400) {
                                list.add(record);
                            }
                        }
                        day.add(series.getKey(), list);
                    }
                    days.add(day);
                }
                return days;
            }
            default:
                return null;
        }
    }
}
