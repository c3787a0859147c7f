package com.calrovia.ble.bean.constant;

/**
 * Which broadcasts a scan reports.
 */
public enum BroadcastType {
    ALL,
    NORMAL,
    PAIR;
}
