/*
 * A scale user's profile, filled by setters and read by getters. The number and age arrive as raw
 * bytes and are widened as unsigned values.
 */
package com.calrovia.ble.bean;

import com.calrovia.ble.bean.constant.SexType;

/**
 * A scale user: number, sex, age, height, athlete flag and level, goal weight.
 */
public class ScaleUser extends ScaleResponse {
    int userNumber;
    SexType sex;
    int age;
    float height;
    boolean athlete;
    int athleteLevel;
    float goalWeight;

    public void setSex(SexType value) {
        this.sex = value;
    }

    public void setHeight(float value) {
        this.height = value;
    }

    public void setAthlete(boolean value) {
        this.athlete = value;
    }

    public void setAthleteLevel(int value) {
        this.athleteLevel = value;
    }

    public void setGoalWeight(float value) {
        this.goalWeight = value;
    }

    public int getUserNumber() {
        return userNumber;
    }

    public SexType getSex() {
        return sex;
    }

    public int getAge() {
        return age;
    }

    public float getHeight() {
        return height;
    }

    public boolean isAthlete() {
        return athlete;
    }

    public int getAthleteLevel() {
        return athleteLevel;
    }

    public float getGoalWeight() {
        return goalWeight;
    }

    public void setUserNumber(byte value) {
        // Masking keeps the byte unsigned: 0xFF would be -1 as a signed byte but is stored as 255.
        this.userNumber = value & 0xff;
    }

    public void setAge(byte value) {
        // Uses the same unsigned widening, so a byte of 0x96 gives age 150 rather than -106.
        this.age = value & 0xff;
    }
}
