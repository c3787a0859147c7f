/*
 * Accumulates sleep activity items in insertion order under one utc. add appends, and
 * getSleepItems returns the live list rather than a copy.
 */
package com.calrovia.ble.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Sleep activity values of a history sync.
 */
public class SleepData extends DeviceInfoBase {
    private final List<Object> items = new ArrayList<Object>();
    private long utc;

    public void add(Object item) {
        items.add(item);
    }

    public List<Object> getSleepItems() {
        return items;
    }

    public long getUtc() {
        return utc;
    }

    public void setUtc(long utc) {
        this.utc = utc;
    }
}
