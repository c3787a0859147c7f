/*
 * Collects the heart-rate items of a sync in insertion order under one utc. add appends to the
 * list, and getHeartRates returns that same live list.
 */
package com.calrovia.ble.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Heart rates of a history sync.
 */
public class HeartRateData extends DeviceInfoBase {
    /**
     * Final and typed as Object, so any item is accepted and the list is only ever appended to.
     */
    private final List<Object> items = new ArrayList<Object>();
    private long utc;

    public void add(Object item) {
        items.add(item);
    }

    public List<Object> getHeartRates() {
        return items;
    }

    public long getUtc() {
        return utc;
    }

    public void setUtc(long utc) {
        this.utc = utc;
    }
}
