/*
 * Records one span of a sports session, with start time, end time and an integer state defaulting
 * to 0, 0 and 1, compared by value; the sports data models collect these through addState.
 */
package com.calrovia.ble.bean;

public class SportsState {
    private long startUTC = 0;// 开始时间
    private long endUTC = 0;// 结束时间
    private int state = 1;// 运动状态

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Exact class match, so a subclass instance or a RunningState with the same values is
        // never equal.
        if (SportsState.class != obj.getClass()) {
            return false;
        }
        SportsState other = (SportsState) obj;
        if (endUTC != other.endUTC) {
            return false;
        }
        if (startUTC != other.startUTC) {
            return false;
        }
        if (state != other.state) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // XORing a time with its upper half folds it to an int: endUTC 0x100000001 XOR 1 gives
        // 0x100000000, whose int cast is 0, the same hash part as endUTC 0.
        result = prime * result + (int) (endUTC ^ (endUTC >>> 32));
        result = prime * result + (int) (startUTC ^ (startUTC >>> 32));
        result = prime * result + state;
        return result;
    }

    public void setEndUTC(long endUTC) {
        this.endUTC = endUTC;
    }

    public void setStartUTC(long startUTC) {
        this.startUTC = startUTC;
    }

    public void setState(int state) {
        this.state = state;
    }

    @Override
    public String toString() {
        return "SportsState [startUTC=" + startUTC + ", endUTC=" + endUTC + ", state=" + state + "]";
    }
}
