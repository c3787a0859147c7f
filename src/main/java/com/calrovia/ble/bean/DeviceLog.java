/*
 * Gathers a band's log entries in arrival order with one flag; getEntries returns the same live
 * list that addEntry appends to.
 */
package com.calrovia.ble.bean;

import java.util.List;
import java.util.ArrayList;

/**
 * A band's error log.
 */
public class DeviceLog extends DeviceInfoBase {
    final List<DeviceLogEntry> entries = new ArrayList<DeviceLogEntry>();
    int flag;

    public void setFlag(int value) {
        this.flag = value;
    }

    public List<DeviceLogEntry> getEntries() {
        return entries;
    }

    public int getFlag() {
        return flag;
    }

    public void addEntry(DeviceLogEntry entry) {
        entries.add(entry);
    }
}
