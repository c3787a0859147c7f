/*
 * Holds one paired entry as the lock reports it. All fields except status are fixed when the
 * object is built, and status can change afterward through setStatus.
 */
package com.dorsario.lock.library.domain;

/**
 * One phone or key fob paired with a lock, as the lock lists it.
 */
public class PairedKey {
    private final String key;
    private final String type;
    private final String fobType;
    private final String name;
    private final String index;
    private String status;

    public PairedKey(String key, String type, String fobType, String name, String index) {
        this.key = key;
        this.type = type;
        this.fobType = fobType;
        this.name = name;
        this.index = index;
        // status starts as a copy of type; type keeps that first value even after setStatus
        // changes status.
        this.status = type;
    }

    public String getKey() {
        return key;
    }

    public String getType() {
        return type;
    }

    public String getFobType() {
        return fobType;
    }

    public String getName() {
        return name;
    }

    public String getIndex() {
        return index;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
