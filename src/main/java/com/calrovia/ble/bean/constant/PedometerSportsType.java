package com.calrovia.ble.bean.constant;

/**
 * Sports a band records, with the value it sends for each.
 */
public enum PedometerSportsType {
    WALKING(1),
    RUNNING(2),
    CYCLING(3),
    SWIMMING(4),
    BODY_BUILDING(5),
    RUNNABLE_NEW(6),
    BASKETBALL(7),
    FOOTBALL(8),
    BADMINTON(9),
    VOLLEYBALL(10),
    PING_PONG(11),
    YOGA(12),
    GAMING(13);

    private final int value;

    PedometerSportsType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** The sport for a value the band sent; unknown values read as walking, the band's default. */
    public static PedometerSportsType getPedometerSportsType(int value) {
        for (PedometerSportsType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return WALKING;
    }
}
