/*
 * Carries one scale measurement and moves it across processes through Android's Parcel. The Parcel
 * constructor reads the fields in exactly the order writeToParcel writes them, starting with the
 * inherited deviceId and broadcastId, so any field that is added or moved must change in both
 * places. The date can only be built by setDate from the scale's clock fields. Every other value
 * has a plain setter, and the two inherited ids have getters only.
 */
package com.calrovia.ble.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Locale;

/**
 * A scale's weight measurement (protocols A3/A6): weight in kg and whichever body values the
 * scale's flags say it sent.
 */
public class WeightData_A3 extends DeviceInfoBase implements Parcelable {
    /**
     * Android rebuilds parceled instances through this public static field, and the Parcelable
     * contract requires it under this name.
     */
    public static final Parcelable.Creator<WeightData_A3> CREATOR = new WeightDataA3Creator();

    int remainCount;
    String deviceSelectedUnit;
    double weight;
    int userId;
    int utc;
    int timeZone;
    String date;
    /**
     * The body values default to 0, so a reading whose flags left one out carries 0 there.
     */
    int bmi;
    int bodyFatRatio;
    int basalMetabolism;
    int muscleMassRatio;
    int fatFreeMass;
    int softLeanMass;
    int bodyWaterRatio;
    int impedance;

    public WeightData_A3() {
    }

    /**
     * This constructor is package-private, so only code in this package builds from a Parcel. Each
     * read takes the next value in turn, so reading one field out of order shifts every field
     * after it.
     */
    WeightData_A3(Parcel in) {
        deviceId = in.readString();
        broadcastId = in.readString();
        remainCount = in.readInt();
        deviceSelectedUnit = in.readString();
        weight = in.readDouble();
        userId = in.readInt();
        utc = in.readInt();
        timeZone = in.readInt();
        date = in.readString();
        bmi = in.readInt();
        bodyFatRatio = in.readInt();
        basalMetabolism = in.readInt();
        muscleMassRatio = in.readInt();
        fatFreeMass = in.readInt();
        softLeanMass = in.readInt();
        bodyWaterRatio = in.readInt();
        impedance = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // deviceId and broadcastId come from DeviceInfoBase and are written first, matching the
        // first two reads in the Parcel constructor.
        out.writeString(deviceId);
        out.writeString(broadcastId);
        out.writeInt(remainCount);
        out.writeString(deviceSelectedUnit);
        out.writeDouble(weight);
        out.writeInt(userId);
        out.writeInt(utc);
        out.writeInt(timeZone);
        out.writeString(date);
        out.writeInt(bmi);
        out.writeInt(bodyFatRatio);
        out.writeInt(basalMetabolism);
        out.writeInt(muscleMassRatio);
        out.writeInt(fatFreeMass);
        out.writeInt(softLeanMass);
        out.writeInt(bodyWaterRatio);
        out.writeInt(impedance);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor.
        return 0;
    }

    /** The measurement time as the scale's clock gave it, "yyyy-MM-dd HH:mm:ss". */
    public void setDate(int year, int month, int day, int hour, int minute, int second) {
        // Locale.US keeps the digits ASCII whatever the phone's locale. Each part is zero-padded,
        // so month 3 becomes 03 and second 7 becomes 07. Nothing is range-checked, so a month of
        // 13 prints as 13.
        this.date = String.format(Locale.US, "%04d-%02d-%02d %02d:%02d:%02d", year, month, day, hour, minute, second);
    }

    public int getRemainCount() {
        return remainCount;
    }

    public void setRemainCount(int value) {
        this.remainCount = value;
    }

    public String getDeviceSelectedUnit() {
        return deviceSelectedUnit;
    }

    public void setDeviceSelectedUnit(String value) {
        this.deviceSelectedUnit = value;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double value) {
        this.weight = value;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int value) {
        this.userId = value;
    }

    public int getUtc() {
        return utc;
    }

    public void setUtc(int value) {
        this.utc = value;
    }

    public int getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(int value) {
        this.timeZone = value;
    }

    /**
     * Stays null until setDate runs or a Parcel supplies it.
     */
    public String getDate() {
        return date;
    }

    public int getBmi() {
        return bmi;
    }

    public void setBmi(int value) {
        this.bmi = value;
    }

    public int getBodyFatRatio() {
        return bodyFatRatio;
    }

    public void setBodyFatRatio(int value) {
        this.bodyFatRatio = value;
    }

    public int getBasalMetabolism() {
        return basalMetabolism;
    }

    public void setBasalMetabolism(int value) {
        this.basalMetabolism = value;
    }

    public int getMuscleMassRatio() {
        return muscleMassRatio;
    }

    public void setMuscleMassRatio(int value) {
        this.muscleMassRatio = value;
    }

    public int getFatFreeMass() {
        return fatFreeMass;
    }

    public void setFatFreeMass(int value) {
        this.fatFreeMass = value;
    }

    public int getSoftLeanMass() {
        return softLeanMass;
    }

    public void setSoftLeanMass(int value) {
        this.softLeanMass = value;
    }

    public int getBodyWaterRatio() {
        return bodyWaterRatio;
    }

    public void setBodyWaterRatio(int value) {
        this.bodyWaterRatio = value;
    }

    public int getImpedance() {
        return impedance;
    }

    public void setImpedance(int value) {
        this.impedance = value;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getBroadcastId() {
        return broadcastId;
    }

    @Override
    public String toString() {
        // Only weight, date, userId, bmi, bodyFatRatio, impedance and deviceId appear here; the
        // other fields are left out.
        return "WeightData_A3{weight=" + weight + ", date=" + date + ", userId=" + userId + ", bmi=" + bmi
                + ", bodyFatRatio=" + bodyFatRatio + ", impedance=" + impedance + ", deviceId=" + deviceId + "}";
    }
}
