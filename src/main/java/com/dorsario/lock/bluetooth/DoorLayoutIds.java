/*
 * Fixed int constants named per door kind, with no logic; the values are opaque and other code
 * refers to them by name.
 */
package com.dorsario.lock.bluetooth;

public final class DoorLayoutIds {
    public static final int company_door = 2130903047;
    public static final int ds_door = 2130903051;
    public static final int elevator_in_door = 2130903052;
    public static final int family_door = 2130903056;
    public static final int hotel_door = 2130903061;
    public static final int jzq_door = 2130903064;
    public static final int talk_door = 2130903074;
    public static final int village_door = 2130903080;
    public static final int village_public_door = 2130903081;
}
