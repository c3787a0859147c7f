/*
 * A height measurement with its time and unit string that can cross process boundaries as a
 * Parcel. writeToParcel flattens the inherited device ids and then its own fields, and the
 * package-private Parcel constructor rebuilds them.
 */
package com.calrovia.ble.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A height ruler's measurement.
 */
public class HeightData extends DeviceInfoBase implements Parcelable {
    /**
     * Android reads this public static field by name to rebuild parcelled instances.
     */
    public static final Parcelable.Creator<HeightData> CREATOR = new HeightDataCreator();

    float height;
    long utc;
    String unit;

    public HeightData() {
    }

    /**
     * Reads must follow writeToParcel's order exactly: two strings, a float, a long, then a
     * string. Swapping any pair shifts every later field.
     */
    HeightData(Parcel in) {
        deviceId = in.readString();
        broadcastId = in.readString();
        height = in.readFloat();
        utc = in.readLong();
        unit = in.readString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(deviceId);
        out.writeString(broadcastId);
        out.writeFloat(height);
        out.writeLong(utc);
        out.writeString(unit);
    }

    @Override
    public int describeContents() {
        // Zero, since no file descriptors are written.
        return 0;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float value) {
        this.height = value;
    }

    public long getUtc() {
        return utc;
    }

    public void setUtc(long value) {
        this.utc = value;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String value) {
        this.unit = value;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getBroadcastId() {
        return broadcastId;
    }
}
