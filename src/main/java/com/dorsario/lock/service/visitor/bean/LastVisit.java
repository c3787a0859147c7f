/*
 * Holds the start and end times of a visit as plain strings; the setters store them without any
 * parsing or checks.
 */
package com.dorsario.lock.service.visitor.bean;

public class LastVisit {
    private String EndTime;
    private String StartTime;

    public String getEndTime() {
        return EndTime;
    }

    public String getStartTime() {
        return StartTime;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    public void setStartTime(String startTime) {
        StartTime = startTime;
    }
}
