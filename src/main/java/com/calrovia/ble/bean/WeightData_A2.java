/*
 * A fat scale's reading of weight, time, two impedances, user id and status, with a setter and
 * getter for each. Parcelable support writes the inherited device ids ahead of its own fields.
 */
package com.calrovia.ble.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A fat scale's measurement: weight, time and impedances.
 */
public class WeightData_A2 extends DeviceInfoBase implements Parcelable {
    /**
     * Android reads this public static field by name to rebuild parcelled instances.
     */
    public static final Parcelable.Creator<WeightData_A2> CREATOR = new WeightDataA2Creator();

    float weight;
    long utc;
    float impedance5k;
    float impedance50k;
    long userId;
    long measurementStatus;

    public WeightData_A2() {
    }

    /**
     * Reads two strings, a float, a long, two floats and two longs, matching writeToParcel's order
     * one for one. A mismatch shifts every later field.
     */
    WeightData_A2(Parcel in) {
        deviceId = in.readString();
        broadcastId = in.readString();
        weight = in.readFloat();
        utc = in.readLong();
        impedance5k = in.readFloat();
        impedance50k = in.readFloat();
        userId = in.readLong();
        measurementStatus = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // This is the wire order the Parcel constructor depends on. Add any new field at the same
        // position in both methods.
        out.writeString(deviceId);
        out.writeString(broadcastId);
        out.writeFloat(weight);
        out.writeLong(utc);
        out.writeFloat(impedance5k);
        out.writeFloat(impedance50k);
        out.writeLong(userId);
        out.writeLong(measurementStatus);
    }

    @Override
    public int describeContents() {
        // Zero, as no file descriptors are written.
        return 0;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float value) {
        this.weight = value;
    }

    public long getUtc() {
        return utc;
    }

    public void setUtc(long value) {
        this.utc = value;
    }

    public float getImpedance5k() {
        return impedance5k;
    }

    public void setImpedance5k(float value) {
        this.impedance5k = value;
    }

    public float getImpedance50k() {
        return impedance50k;
    }

    public void setImpedance50k(float value) {
        this.impedance50k = value;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long value) {
        this.userId = value;
    }

    public long getMeasurementStatus() {
        return measurementStatus;
    }

    public void setMeasurementStatus(long value) {
        this.measurementStatus = value;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getBroadcastId() {
        return broadcastId;
    }
}
