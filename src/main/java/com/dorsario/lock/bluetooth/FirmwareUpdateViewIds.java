/*
 * Fixed int constants with no logic, each named for a button, text view, progress bar or image of
 * a firmware-update screen. Nothing here computes or checks the values, so a change affects only
 * code that reads that name.
 */
package com.dorsario.lock.bluetooth;

public final class FirmwareUpdateViewIds {
    public static final int btn_load_a = 2131296535;
    public static final int btn_load_b = 2131296536;
    public static final int btn_start = 2131296607;
    public static final int firmware_update_btn_submit = 2131297048;
    public static final int firmware_update_tv_progress = 2131297049;
    public static final int firmware_update_tv_specification = 2131297050;
    public static final int firmware_update_tv_update_log = 2131297051;
    public static final int firmware_update_tv_version_name = 2131297052;
    public static final int fw_activity_update_img = 2131297100;
    public static final int pb_progress = 2131298158;
    public static final int tw_file = 2131299484;
    public static final int tw_info = 2131299485;
    public static final int tw_log = 2131299486;
    public static final int tw_target = 2131299487;
}
