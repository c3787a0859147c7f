package com.dorsario.lock.library.domain;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A lock's open log as read over Bluetooth: the firmware version record and the open records.
 */
public class KeyDomain {

    public String version;
    public List<OpenRecord> dataList = new ArrayList<>();

    /**
     * One open record: what was done (the record's action text) and when.
     */
    public static class OpenRecord {
        public String name;
        public Date date;

        public OpenRecord(String name, Date date) {
            this.name = name;
            this.date = date;
        }
    }
}
