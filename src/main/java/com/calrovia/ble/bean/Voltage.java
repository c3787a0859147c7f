/*
 * Records one voltage reading: a flag, a value and a sequence number, the wall-clock time the
 * object was created, and optionally the raw bytes the reading came from.
 */
package com.calrovia.ble.bean;

import java.util.Arrays;

public class Voltage {
    private int flag;
    private float value;
    private long readTime;
    private int sequence;
    private byte[] sourceData;

    public Voltage(int flag, float value, int sequence) {
        this.flag = flag;
        this.value = value;
        // Marks when this object was built, not when the device took the reading.
        this.readTime = System.currentTimeMillis();
        this.sequence = sequence;
    }

    /**
     * Keeps the caller's array itself, not a copy, so later changes to it show through
     * getSourceData and toString.
     */
    public void setSourceData(byte[] sourceData) {
        this.sourceData = sourceData;
    }

    public int getFlag() {
        return flag;
    }

    public float getValue() {
        return value;
    }

    public boolean isValid() {
        return false;
    }

    public int getSequence() {
        return sequence;
    }

    public byte[] getSourceData() {
        return sourceData;
    }

    @Override
    public String toString() {
        // Prints the source bytes, flag, value and read time, but not the sequence number.
        return "Voltage [sourceData="
                + Arrays.toString(sourceData) + ", flag=" + flag + ", value="
                + value + ", readTime=" + readTime + "]";
    }


}
