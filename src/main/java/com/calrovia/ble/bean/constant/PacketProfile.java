/*
 * Pairs each packet kind with its command value, which is read through getCommndValue. Nothing
 * here maps a value back to a constant, so matching incoming bytes is left to the callers.
 */
package com.calrovia.ble.bean.constant;

/**
 * The packets devices send and the settings pushed to them, each with its command value (the
 * first byte of a band packet; the push settings use values above 0xff that never come in).
 */
public enum PacketProfile {
    /**
     * CallbackDispatcher parses a message that has no packet type as UNKNOWN.
     */
    UNKNOWN(0x0),
    A3_PRODUCT_USER_INFO(0xC0),
    DEVICE_A6_WEIGHT_DATA(0x4A),
    RECEIVE_USER_INFO_TO_WEIGHT_FOR_A6(0x4B),
    RECEIVE_TARGET_TO_WEIGHT_FOR_A6(0x4C),
    RECEIVE_UNIT_TO_WEIGHT_FOR_A6(0x4D),
    REMOTE_CONTROL_COMMAND(0x49),
    REAL_TIME_MEASURE_DATA(0x2A37),
    PEDOMETER_DATA_80(0x80),
    PEDOMETER_DATA_82(0x82),
    PEDOMETER_DATA_83(0x83),
    PEDOMETER_DATA_8B(0x8B),
    PEDOMETER_DATA_8C(0x8C),
    PEDOMETER_DATA_C7(0xC7),
    PEDOMETER_DATA_C9(0xC9),
    PEDOMETER_DATA_CA(0xCA),
    PEDOMETER_DATA_CE(0xCE),
    PEDOMETER_DEVIE_INFO(0x50),
    WEIGHT_DATA_C3(0xC3),
    WEIGHT_DATA_CC(0xCC),
    GLUCOSE_METER_98(0x98),
    GLUCOSE_METER_99(0x99),
    DAILY_MEASUREMENT_DATA(0x51),
    PER_HOUR_MEASUREMENT_DATA(0x57),
    SLEEP_DATA(0x52),
    HEART_RATE_DATA(0x53),
    SWIMMING_LAPS(0x5A),
    HEART_RATE_STATISTICS(0x74),
    BLOOD_OXYGEN_DATA(0x5B),
    RUNNING_STATUS_DATA(0x72),
    RUNNING_HEART_RATE_DATA(0x73),
    RUNNING_CALORIE_DATA(0x7F),
    UPLOAD_DEVICE_CONFIG_INFO(0x4F),
    HEART_BEAT_DATA(0xE5),
    SPORTS_STATUS_DATA(0xE1),
    SPORTS_PACE_DATA(0xE2),
    SPORTS_HEART_RATE_DATA(0xE3),
    SPORTS_CALORIE_DATA(0xE4),
    SPORTS_MODE_NOTIFY(0xE0),
    DEVICE_LOG_INFO(0xF),
    NEW_MEASURE_DATA(0x4E),
    /**
     * The four PUSH_ values, 0x1009 to 0x1012, lie above 0xff, so none of them can equal a
     * one-byte command.
     */
    PUSH_AUTO_RECOGNITION(0x1009),
    PUSH_CALLS_TO_REMIND_TO_PEDOMETER(0x1010),
    PUSH_HEART_DETECTION(0x1011),
    PUSH_PAGE_CUSTOM(0x1012);

    private final int commandValue;

    PacketProfile(int commandValue) {
        this.commandValue = commandValue;
    }

    /**
     * Returns the value given in the constant's declaration, for example 0x4A for
     * DEVICE_A6_WEIGHT_DATA.
     */
    public int getCommndValue() {
        return commandValue;
    }
}
