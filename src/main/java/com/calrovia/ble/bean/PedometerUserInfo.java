/*
 * Keeps one user's profile and settings for a fitness watch and encodes parts of them into
 * fixed-size byte packets for the device. The profile, athlete and step-target builders share a
 * layout: a command byte, a flag byte at index 1 with bit 0 set, the productUserNumber, then only
 * the optional fields whose values pass a check, packed back to back, each setting its own flag
 * bit. When an earlier field is absent the later ones move up, so the flag byte is what tells a
 * reader which bytes follow; unused trailing bytes stay zero. The is/has helpers repeat these same
 * checks, letting a caller tell ahead of time which fields a packet will carry.
 */
package com.calrovia.ble.bean;

import app.device.parse.ByteUtils;
import app.device.parse.IntBytes;
import com.calrovia.ble.bean.constant.HourSystem;
import com.calrovia.ble.bean.constant.LengthUnit;
import com.calrovia.ble.bean.constant.PedometerTargetState;
import com.calrovia.ble.bean.constant.SexType;

/**
 * A fitness watch user message class.
 */
public class PedometerUserInfo {
    private String deviceId;
    private String broadcastId;
    /**
     * The deprecated memberId, unit, clearData and previousDeviceSteps are still settable and
     * printed by toString but go into no packet.
     */
    @Deprecated
    private String memberId;
    @Deprecated
    private byte unit;
    @Deprecated
    private boolean clearData;
    @Deprecated
    private int previousDeviceSteps;
    private float stride;            // 步距
    private float height;            // 身高
    private float weight;            // 体重
    private int weekStart;            // 星期起始时间
    private int weekTargetSteps;    // 周目标：步数
    /**
     * The weekly calorie, distance and exercise targets are only stored and returned;
     * weekTargetSteps is the one weekly target written into a packet.
     */
    private float weekTargetCalories;
    private float weekTargetDistance;
    private float weekTargetExerciseAmount;

    private HourSystem hourSystem; // 时间制式
    private LengthUnit lengthUnit; // 长度单位
    private SexType userGender; // 用户性别
    private String weightUnit; // 计量单位
    private PedometerTargetState targetState; // 计步器工作模式

    /**
     * Written to the athlete packet only when from 1 to 5 inclusive; 0 or any value outside that
     * range drops the field.
     */
    private int athleteActivityLevel;
    private String disableDetectStartTime;
    private boolean enableHeartRateDetect;
    private String disableDetectEndTime;
    private boolean athlete; // 是否是运动员
    /**
     * Starts at 1 and is written into the profile, athlete and step-target packets; the unit
     * packet has no slot for it.
     */
    private byte productUserNumber = 1;
    private String macAddress;
    /**
     * Sent as a single byte, so only its low 8 bits reach the packet; zero or a negative value
     * leaves age out of the profile packet.
     */
    private int age; // 年龄

    /**
     * Maps gender plus the athlete flag to a device code: male 1, female 2, male athlete 3, female
     * athlete 4. Any other gender, null included, falls through to 1, though buildAthletePacket
     * only calls this for male or female.
     */
    private int genderCode(SexType sexType, boolean isAthlete) {
        int code = 1;
        if (sexType == SexType.MALE) {
            if (isAthlete) {
                code = 3;
            } else {
                code = 1;
            }
        } else if (sexType == SexType.FEMALE) {
            if (isAthlete) {
                code = 4;
            } else {
                code = 2;
            }
        }
        return code;
    }

    /**
     * Both time setters and their getters lock on this, so a value written on one thread is
     * visible to a getter on another; the other fields of this class have no such guard.
     */
    public void setDisableDetectEndTime(String disableDetectEndTime) {
        synchronized (this) {
            this.disableDetectEndTime = disableDetectEndTime;
        }
    }

    public void setDisableDetectStartTime(String disableDetectStartTime) {
        synchronized (this) {
            this.disableDetectStartTime = disableDetectStartTime;
        }
    }

    /**
     * 设置身高
     */
    public void setHeight(float height) {
        this.height = height;
    }

    /**
     * 设置体重
     */
    public void setWeight(float weight) {
        this.weight = weight;
    }

    public byte[] buildProfilePacket() {
        // Eighteen bytes holds every optional field; with all present the last index written is 10
        // and indices 11 to 17 stay zero.
        byte[] bytes = new byte[18];
        // Command byte 0x05, also the first byte of buildUnitPacket.
        bytes[0] = (byte) 0x05;

        // Unit bits: bit 3 for 12-hour time, bit 2 for miles; 24-hour, kilometres or null leave
        // them clear, so this byte is 0, 4, 8 or 12.
        bytes[2] = 0;
        if (this.hourSystem == HourSystem.HOUR_12) {
            bytes[2] |= 1 << 3;
        }
        if (this.lengthUnit == LengthUnit.MILE) {
            bytes[2] |= 1 << 2;
        }
        bytes[3] = this.productUserNumber;

        // flag bits mark which optional fields follow
        int offset = 4;
        // Bit 0 is set in every profile packet regardless of which optional fields follow.
        int flag = 1;
        // A positive weight adds flag bit 1 and four bytes starting at index 4, taken from the
        // first four bytes ByteUtils.weightToBytes returns.
        if (weight > 0) {
            flag |= 1 << 1;
            byte[] weights = ByteUtils.weightToBytes(weight);
            bytes[offset] = weights[0];
            offset++;
            bytes[offset] = weights[1];
            offset++;
            bytes[offset] = weights[2];
            offset++;
            bytes[offset] = weights[3];
            offset++;
        }

        // Height adds flag bit 3 and two bytes placed right after weight; with weight 0 it starts
        // at index 4 instead of 8.
        if (height > 0) {
            flag |= 1 << 3;
            byte[] hetight = ByteUtils.heightToBytes(height);
            bytes[offset] = hetight[0];
            offset++;
            bytes[offset] = hetight[1];
            offset++;
        }
        // Age is the last field, so offset is not advanced after it; it sets flag bit 6.
        if (age > 0) {
            flag |= 1 << 6;
            bytes[offset] = (byte) age;
        }
        // The flag byte is written last because it is only known once every optional field has
        // been checked. With weight, height and age all positive it is 1 | 2 | 8 | 64 = 75, with
        // weight at 4 to 7, height at 8 to 9 and age at 10; with only height set it is 1 | 8 = 9
        // and height sits at 4 to 5.
        bytes[1] = (byte) flag;
        return bytes;
    }

    public String getDisableDetectEndTime() {
        String disableDetectEndTime = null;
        synchronized (this) {
            disableDetectEndTime = this.disableDetectEndTime;
        }
        return disableDetectEndTime;
    }

    public String getDisableDetectStartTime() {
        String disableDetectStartTime = null;
        synchronized (this) {
            disableDetectStartTime = this.disableDetectStartTime;
        }
        return disableDetectStartTime;
    }

    public void setWeekTargetCalories(float weekTargetCalories) {
        this.weekTargetCalories = weekTargetCalories;
    }

    public PedometerTargetState getTargetState() {
        return targetState;
    }

    public void setWeekTargetDistance(float weekTargetDistance) {
        this.weekTargetDistance = weekTargetDistance;
    }

    /**
     * Three bytes with the same 0x05 command and unit bits as the profile packet, but with flag
     * byte 0 and no user number or optional fields.
     */
    public byte[] buildUnitPacket() {
        byte[] bytes = new byte[3];
        bytes[0] = (byte) 0x05;

        bytes[1] = 0;
        bytes[2] = 0;
        if (this.hourSystem == HourSystem.HOUR_12) {
            bytes[2] |= 1 << 3;
        }
        if (this.lengthUnit == LengthUnit.MILE) {
            bytes[2] |= 1 << 2;
        }
        return bytes;
    }

    public byte[] buildAthletePacket() {
        // Eleven bytes, of which at most three optional bytes are written, at indices 4 to 6.
        byte[] bytes = new byte[11];
        bytes[0] = (byte) 0x04;
        // Fixed value 100 at index 2, where the profile packet keeps its unit bits.
        bytes[2] = (byte) 100;
        bytes[3] = this.productUserNumber;
        int offset = 4;
        int flag = 1;
        //gender
        if (this.userGender == SexType.FEMALE || this.userGender == SexType.MALE) {
            flag |= 1 << 1;
            bytes[offset] = (byte) genderCode(this.userGender, athlete);
            offset++;
        }
        //level
        if (athleteActivityLevel >= 1 && athleteActivityLevel <= 5) {
            flag |= 1 << 2;
            bytes[offset] = (byte) athleteActivityLevel;
            offset++;
        }
        //week start
        if (weekStart == 1 || weekStart == 2) {
            flag |= 1 << 4;
            bytes[offset] = (byte) weekStart;
        }
        bytes[1] = (byte) flag;
        return bytes;
    }

    public void setTargetState(PedometerTargetState targetState) {
        this.targetState = targetState;
    }

    public byte[] buildStepTargetPacket() {
        // Nineteen bytes with command 0x08; unlike the other packets, the user number sits at
        // index 2 and optional data starts at index 3.
        byte[] bytes = new byte[19];
        bytes[0] = (byte) 0x08;
        bytes[2] = this.productUserNumber;
        int offset = 3;
        int flag = 1;

        // A positive weekly step target adds flag bit 1 and four bytes at indices 3 to 6 from
        // IntBytes.toBytes; zero or a negative value leaves flag 1 and all zeros after the user
        // number.
        if (weekTargetSteps > 0) {
            flag |= 1 << 1;
            byte[] steps = IntBytes.toBytes(weekTargetSteps);
            bytes[offset] = steps[0];
            offset++;
            bytes[offset] = steps[1];
            offset++;
            bytes[offset] = steps[2];
            offset++;
            bytes[offset] = steps[3];
            offset++;
        }
        bytes[1] = (byte) flag;
        return bytes;
    }

    public void setWeekTargetExerciseAmount(float weekTargetExerciseAmount) {
        this.weekTargetExerciseAmount = weekTargetExerciseAmount;
    }

    public float getWeekTargetCalories() {
        return weekTargetCalories;
    }

    public void setPreviousDeviceSteps(int previousDeviceSteps) {
        this.previousDeviceSteps = previousDeviceSteps;
    }

    public float getWeekTargetDistance() {
        return weekTargetDistance;
    }

    /**
     * 设置用户步数目标
     */
    public void setWeekTargetSteps(int weekTargetSteps) {
        this.weekTargetSteps = weekTargetSteps;
    }

    public float getWeekTargetExerciseAmount() {
        return weekTargetExerciseAmount;
    }

    public int getWeekTargetSteps() {
        return weekTargetSteps;
    }

    public boolean isClearData() {
        return clearData;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public float getHeight() {
        return height;
    }

    public float getWeight() {
        return weight;
    }

    /**
     * True only when weight, height and age are all positive, the case in which buildProfilePacket
     * carries all three fields with flag 75.
     */
    public boolean isBodyInfoComplete() {
        return this.weight > 0 && this.height > 0 && this.age > 0;
    }

    public boolean isEnableHeartRateDetect() {
        return enableHeartRateDetect;
    }

    // true when either the hour system or the length unit is set
    public boolean hasValidUnitSettings() {
        // An unknown hour system paired with miles still returns true; the packet builders then
        // leave the hour bit clear, the same as for 24-hour time.
        if (hourSystem != HourSystem.HOUR_12 && hourSystem != HourSystem.HOUR_24) {
            if (lengthUnit != LengthUnit.KILOMETER && lengthUnit != LengthUnit.MILE) {
                return false;
            }
        }
        return true;
    }

    /**
     * Same test buildAthletePacket applies before writing the week-start byte.
     */
    public boolean isValidWeekStart() {
        if (weekStart == 1 || weekStart == 2) {
            return true;
        }
        return false;
    }

    /**
     * Matches the condition under which buildStepTargetPacket includes the step target.
     */
    public boolean hasWeekTargetSteps() {
        if (this.weekTargetSteps > 0) {
            return true;
        }
        return false;
    }

    public void setClearData(boolean clearData) {
        this.clearData = clearData;
    }

    public void setEnableHeartRateDetect(boolean enableHeartRateDetect) {
        this.enableHeartRateDetect = enableHeartRateDetect;
    }

    @Override
    public String toString() {
        return "PedometerUserInfo [deviceId=" + deviceId
                + ", broadcastId=" + broadcastId
                + ", memberId=" + memberId
                + ", productUserNumber=" + productUserNumber
                + ", stride=" + stride
                + ", height=" + height + ", weight=" + weight
                + ", weekStart=" + weekStart
                + ", weekTargetSteps=" + weekTargetSteps
                + ", weekTargetCalories=" + weekTargetCalories
                + ", weekTargetDistance=" + weekTargetDistance
                + ", weekTargetExerciseAmount=" + weekTargetExerciseAmount
                + ", weightUnit=" + weightUnit + ", unit=" + unit
                + ", lengthUnit=" + lengthUnit
                + ", hourSystem=" + hourSystem
                + ", age=" + age
                + ", userGender=" + userGender
                + ", athleteActivityLevel=" + athleteActivityLevel
                + ", isAthlete=" + athlete
                + ", macAddress=" + macAddress
                + ", targetState=" + targetState
                + ", previousDeviceSteps=" + previousDeviceSteps
                + ", isClearData=" + clearData
                + ", enableHeartRateDetect=" + enableHeartRateDetect
                + ", disableDetectStartTime=" + disableDetectStartTime
                + ", disableDetectEndTime=" + disableDetectEndTime
                + "]";
    }

}
