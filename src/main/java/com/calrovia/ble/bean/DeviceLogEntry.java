/*
 * A mutable holder for one log entry: utc, length, an inverted length, error code and text
 * content, all set by setters; only utc, error code and content are read back here.
 */
package com.calrovia.ble.bean;

/**
 * One entry of a band's error log.
 */
public class DeviceLogEntry {
    int utc;
    int length;
    /**
     * Stored as given; nothing here compares it with length.
     */
    int invertLength;
    int errorCode;
    String content;

    public void setUtc(int value) {
        this.utc = value;
    }

    public void setLength(int value) {
        this.length = value;
    }

    public void setInvertLength(int value) {
        this.invertLength = value;
    }

    public void setErrorCode(int value) {
        this.errorCode = value;
    }

    public void setContent(String value) {
        this.content = value;
    }

    public int getUtc() {
        return utc;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getContent() {
        return content;
    }
}
