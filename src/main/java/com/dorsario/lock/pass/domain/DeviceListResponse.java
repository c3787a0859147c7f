/*
 * Plain data holder that Gson fills from a JSON response: a default-settings object, a list of
 * nearby devices each carrying a MAC address and a signal-strength reading, and a list of
 * suggestion items, with every field bound to its JSON key through @SerializedName.
 */
package com.dorsario.lock.pass.domain;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DeviceListResponse {

    /**
     * Keys absent from the JSON leave these fields null.
     */
    @SerializedName("default")
    public DefaultSettings defaultConfig;
    @SerializedName("list")
    public List<NearbyDevice> list;
    @SerializedName("suggest")
    public List<SuggestItem> suggestList;

    public static class DefaultSettings {

        @SerializedName("BlueAvg")
        public double blueAvg;
        @SerializedName("error")
        public int error;
        @SerializedName("remoteLimit")
        public int remoteLimit;
    }

    public static class NearbyDevice {

        @SerializedName("mac")
        public String mac;
        @SerializedName("rssi")
        public double rssi;
    }

    public static class SuggestItem {

        @SerializedName("BlueAvg")
        public double blueAvg;
        @SerializedName("LockType")
        public int lockType;
    }
}
