/*
 * Stand-in for the app's own backend, the open-door advertisements (com.dorsario.lock.ad): the ad
 * a lock shows after it opened (/Advertisement/GetAD, asked with the lock's MAC), an image ad
 * (ADType 1), a coupon ad (2) or a red packet (3). The user's ad list names the locks that have one
 * (doorAdMacs, its ADLocationInApp_2). StandInServer hands it the paths it does not serve itself.
 * Also the server's clock, which every answer carries (RefreshTime) and the app's start checks.
 */
package com.dorsario.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class StartServices {
    /** How far the server's clock runs ahead of the phone's, in milliseconds. */
    public volatile long clockAheadMillis;
    /** The ad of each lock, by its MAC without colons in upper case: ADType and Details. */
    private final Map<String, JsonObject> doorAds = new LinkedHashMap<>();
    /** The MACs the app asked an ad for, in order. */
    private final List<String> asked = new ArrayList<>();

    private static String mac(String mac) {
        return mac == null ? "" : mac.replace(":", "").toUpperCase(Locale.ROOT);
    }

    /** An image (1) or coupon (2) ad shown after the lock with that MAC opens. */
    public synchronized void addDoorAd(String mac, int type, String id, String imageUrl, String linkUrl, int width, int height) {
        JsonObject details = new JsonObject();
        details.addProperty("id", id);
        details.addProperty("ImageURL", imageUrl);
        details.addProperty("ADURL", linkUrl);
        details.addProperty("Width", width);
        details.addProperty("Height", height);
        put(mac, type, details);
    }

    /** A red packet offered after the lock with that MAC opens; its page is url. */
    public synchronized void addDoorRedPacket(String mac, String id, String url, String amount) {
        JsonObject details = new JsonObject();
        details.addProperty("id", id);
        details.addProperty("URL", url);
        details.addProperty("Amount", amount);
        put(mac, 3, details);
    }

    private void put(String mac, int type, JsonObject details) {
        JsonObject ad = new JsonObject();
        ad.addProperty("ADType", type);
        ad.add("Details", details);
        doorAds.put(mac(mac), ad);
    }

    public synchronized List<String> doorAdAsks() {
        return new ArrayList<>(asked);
    }

    synchronized JsonArray doorAdMacs() {
        JsonArray macs = new JsonArray();
        doorAds.keySet().forEach(macs::add);
        return macs;
    }

    synchronized JsonElement route(String path, Map<String, String> f, StandInServer.User me) {
        switch (path) {
            case "/advertisement/getad": {
                if (me == null) {
                    throw new StandInServer.Reply(StandInServer.ERROR, "not logged in");
                }
                if (!"2".equals(f.get("ADLocationInApp"))) {
                    throw new StandInServer.Reply(StandInServer.ERROR, "no such ad place");
                }
                asked.add(mac(f.get("MacAddress")));
                JsonObject ad = doorAds.get(mac(f.get("MacAddress")));
                return ad == null ? JsonNull.INSTANCE : ad.deepCopy();
            }
            default:
                return null;
        }
    }
}
