package com.calrovia.ble.bean.constant;

/**
 * Weight units, with the value scales use for them (the low two bits of the flags).
 */
public enum UnitType {
    UNIT_KG(0), UNIT_LB(1), UNIT_ST(2), UNIT_JIN(3);

    private final int command;

    UnitType(int command) {
        this.command = command;
    }

    public int getCommand() {
        return command;
    }
}
