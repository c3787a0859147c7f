/*
 * One period of band activity: steps, an exercise amount, calories, exercise time, distance,
 * status, a battery value, and how many records remain and are being uploaded. Every field has a
 * getter and a setter. As a Parcelable it flattens the inherited device ids first and then its own
 * fields. Three derived getters reinterpret the steps, the exercise amount and the battery value.
 */
package com.calrovia.ble.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Steps, distance and calories of one period the band counted.
 */
public class PedometerData extends DeviceInfoBase implements Parcelable {
    /**
     * Android reads this public static field by name to rebuild parcelled instances.
     */
    public static final Parcelable.Creator<PedometerData> CREATOR = new PedometerDataCreator();

    long utc;
    long step;
    long examount;
    float calories;
    long exerciseTime;
    long distance;
    long status;
    long batteryVoltage;
    long remainCount;
    long currentUploadingCount;

    public PedometerData() {
    }

    /**
     * Must read in writeToParcel's order: two strings, three longs, a float, then six longs.
     * Reading calories as a long would misplace every value after it.
     */
    PedometerData(Parcel in) {
        deviceId = in.readString();
        broadcastId = in.readString();
        utc = in.readLong();
        step = in.readLong();
        examount = in.readLong();
        // Calories is the only float among the numeric fields, so its read and write calls differ
        // from the rest.
        calories = in.readFloat();
        exerciseTime = in.readLong();
        distance = in.readLong();
        status = in.readLong();
        batteryVoltage = in.readLong();
        remainCount = in.readLong();
        currentUploadingCount = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // This order is the contract with the Parcel constructor. Append any new field at the end
        // of both methods.
        out.writeString(deviceId);
        out.writeString(broadcastId);
        out.writeLong(utc);
        out.writeLong(step);
        out.writeLong(examount);
        out.writeFloat(calories);
        out.writeLong(exerciseTime);
        out.writeLong(distance);
        out.writeLong(status);
        out.writeLong(batteryVoltage);
        out.writeLong(remainCount);
        out.writeLong(currentUploadingCount);
    }

    @Override
    public int describeContents() {
        // Zero, since nothing here holds file descriptors.
        return 0;
    }

    public long getUtc() {
        return utc;
    }

    public void setUtc(long value) {
        this.utc = value;
    }

    public long getStep() {
        return step;
    }

    public void setStep(long value) {
        this.step = value;
    }

    public long getExamount() {
        return examount;
    }

    public void setExamount(long value) {
        this.examount = value;
    }

    public float getCalories() {
        return calories;
    }

    public void setCalories(float value) {
        this.calories = value;
    }

    public long getExerciseTime() {
        return exerciseTime;
    }

    public void setExerciseTime(long value) {
        this.exerciseTime = value;
    }

    public long getDistance() {
        return distance;
    }

    public void setDistance(long value) {
        this.distance = value;
    }

    public long getStatus() {
        return status;
    }

    public void setStatus(long value) {
        this.status = value;
    }

    public long getBatteryVoltage() {
        return batteryVoltage;
    }

    public void setBatteryVoltage(long value) {
        this.batteryVoltage = value;
    }

    public long getRemainCount() {
        return remainCount;
    }

    public void setRemainCount(long value) {
        this.remainCount = value;
    }

    public long getCurrentUploadingCount() {
        return currentUploadingCount;
    }

    public void setCurrentUploadingCount(long value) {
        this.currentUploadingCount = value;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getBroadcastId() {
        return broadcastId;
    }

    /** Steps walked in the period (the band counts walking and running together). */
    public long getWalkSteps() {
        // Returns the same step field as getStep, with no separate walking count kept.
        return step;
    }

    /** Steps counted at running intensity (the exercise amount). */
    public long getRunSteps() {
        // Returns examount unchanged, the same value as getExamount.
        return examount;
    }

    /** The battery level from the voltage byte (0..100). */
    public int getBatteryPercent() {
        // Clamps the stored value into 0..100 and then narrows the long to int: 87 stays 87, 130
        // becomes 100, and -4 becomes 0.
        return (int) Math.min(100, Math.max(0, batteryVoltage));
    }
}
