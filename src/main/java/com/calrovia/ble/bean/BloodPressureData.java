/*
 * Carries one blood pressure reading plus the device and broadcast ids from DeviceInfoBase, and
 * can cross process boundaries as a Parcelable.
 */
package com.calrovia.ble.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A blood pressure reading.
 */
public class BloodPressureData extends DeviceInfoBase implements Parcelable {
    /**
     * Android looks up this static CREATOR by name to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<BloodPressureData> CREATOR = new BloodPressureCreator();

    float systolic;
    float diastolic;
    float pulseRate;
    long utc;

    public BloodPressureData() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one side without
     * the other shifts every later value.
     */
    BloodPressureData(Parcel in) {
        deviceId = in.readString();
        broadcastId = in.readString();
        systolic = in.readFloat();
        diastolic = in.readFloat();
        pulseRate = in.readFloat();
        utc = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Order must match the Parcel constructor: two strings, three floats, then the long utc.
        out.writeString(deviceId);
        out.writeString(broadcastId);
        out.writeFloat(systolic);
        out.writeFloat(diastolic);
        out.writeFloat(pulseRate);
        out.writeLong(utc);
    }

    @Override
    public int describeContents() {
        // Zero marks that the parcel holds no file descriptors.
        return 0;
    }

    public float getSystolic() {
        return systolic;
    }

    public void setSystolic(float value) {
        this.systolic = value;
    }

    public float getDiastolic() {
        return diastolic;
    }

    public void setDiastolic(float value) {
        this.diastolic = value;
    }

    public float getPulseRate() {
        return pulseRate;
    }

    public void setPulseRate(float value) {
        this.pulseRate = value;
    }

    public long getUtc() {
        return utc;
    }

    public void setUtc(long value) {
        this.utc = value;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getBroadcastId() {
        return broadcastId;
    }
}
