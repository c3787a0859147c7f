/*
 * A firmware upgrade is either in progress, succeeded or failed.
 */
package com.calrovia.ble.bean.constant;

/**
 * Firmware upgrade progress.
 */
public enum DeviceUpgradeStatus {
    UPGRADING,
    UPGRADE_SUCCESS,
    UPGRADE_FAILURE;
}
