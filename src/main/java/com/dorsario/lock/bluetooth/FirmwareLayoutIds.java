/*
 * Fixed int constants with no logic, named for firmware-update screens and a divider margin.
 */
package com.dorsario.lock.bluetooth;

public final class FirmwareLayoutIds {
    public static final int activity_firmware_update = 2131427360;
    public static final int activity_fwupdate = 2131427362;
    public static final int margin_divider_horizontal = 2131428014;
}
