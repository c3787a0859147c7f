/*
 * Holds one time span with a start time, an end time and an integer state, defaulting to 0, 0 and
 * 1, compared by value so equal spans match in sets and maps.
 */
package com.calrovia.ble.bean;

public class RunningState {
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
        // Requires the exact class, so neither a subclass instance nor a SportsState holding the
        // same three values is ever equal to a RunningState.
        if (RunningState.class != obj.getClass()) {
            return false;
        }
        RunningState other = (RunningState) obj;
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
        // Folds each 64-bit time into 32 bits by XORing its high and low halves, keeping hashCode
        // consistent with equals; with the defaults the result is ((1 * 31 + 0) * 31 + 0) * 31 + 1
        // = 29792.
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

    public long getEndUTC() {
        return endUTC;
    }

    public void setState(int state) {
        this.state = state;
    }

    @Override
    public String toString() {
        return "RunningState [startUTC=" + startUTC + ", endUTC=" + endUTC
                + ", state=" + state + "]";
    }

}
