package com.calrovia.ble.bean;

import java.util.List;
import java.util.ArrayList;

/**
 * A band's error log.
 */
public class n extends DeviceInfoBase {
    final List<o> entries = new ArrayList<o>();
    int flag;

    public void setFlag(int value) {
        this.flag = value;
    }

    public List<o> getEntries() {
        return entries;
    }

    public int getFlag() {
        return flag;
    }

    public void a(o entry) {
        entries.add(entry);
    }
}
