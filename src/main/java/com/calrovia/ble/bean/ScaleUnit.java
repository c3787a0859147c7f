/*
 * Holds the UnitType a scale reports. The empty constructor leaves it null until code in this
 * package assigns it.
 */
package com.calrovia.ble.bean;

import com.calrovia.ble.bean.constant.UnitType;

/**
 * The unit a scale shows.
 */
public class ScaleUnit extends ScaleResponse {
    UnitType unit;

    public ScaleUnit() {
    }

    public ScaleUnit(UnitType unit) {
        this.unit = unit;
    }

    public UnitType getUnit() {
        return unit;
    }
}
