/*
 * Holds a time label plus a checked flag and an integer state for each of the slot's first and
 * last half hour, all changed through plain setters with no checks. The class is neither
 * Parcelable nor annotated for Gson, so it is only ever built and filled in code.
 */
package com.dorsario.lock.service.been;

public class TimeSlotBean {
    private String time;
    /**
     * Each new slot starts with both halves unchecked and both states at 1, while time stays null
     * until setTime is called.
     */
    private boolean firstHalfHourChecked = false;
    private boolean lastHalfHourChecked = false;
    private int firstHalfHourState = 1;
    private int lastHalfHourState = 1;

    public boolean isLastHalfHourChecked() {
        return lastHalfHourChecked;
    }

    public boolean isFirstHalfHourChecked() {
        return firstHalfHourChecked;
    }

    public void setLastHalfHourChecked(boolean lastHalfHourChecked) {
        this.lastHalfHourChecked = lastHalfHourChecked;
    }

    public int getFirstHalfHourState() {
        return firstHalfHourState;
    }

    public int getLastHalfHourState() {
        return lastHalfHourState;
    }

    public String getTime() {
        return time;
    }

    public void setFirstHalfHourChecked(boolean firstHalfHourChecked) {
        this.firstHalfHourChecked = firstHalfHourChecked;
    }

    public void setFirstHalfHourState(int firstHalfHourState) {
        this.firstHalfHourState = firstHalfHourState;
    }

    public void setLastHalfHourState(int lastHalfHourState) {
        this.lastHalfHourState = lastHalfHourState;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
