package com.calrovia.ble.bean;

import com.calrovia.ble.bean.constant.UnitType;

/**
 * The unit a scale shows.
 */
public class na extends ScaleResponse {
    UnitType unit;

    public na() {
    }

    public na(UnitType unit) {
        this.unit = unit;
    }

    public UnitType getUnit() {
        return unit;
    }
}
