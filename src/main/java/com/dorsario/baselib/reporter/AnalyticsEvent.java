/*
 * Plain data holder for one analytics event; the SerializedName keys set the JSON field names Gson
 * writes when queued events are uploaded as the Items list.
 */
package com.dorsario.baselib.reporter;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

public class AnalyticsEvent {
    @SerializedName("Id")
    public int id;

    @SerializedName("UserId")
    public String UserId;

    @SerializedName("CurrentTime")
    public long  currentTime;

    @SerializedName("Longitude")
    public double longitude;

    @SerializedName("Latitude")
    public double latitude;

    @SerializedName("Event")
    public String event;

    @SerializedName("EventTag")
    public String eventTag;

    /**
     * Stored as a JSON string column; an empty stored string is read back as a null attribute.
     */
    @SerializedName("Attribute")
    public JsonObject attribute;
}
