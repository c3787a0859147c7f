/*
 * Bus event reporting one numbered step: whether it succeeded, plus an error string. Only the
 * constructors set the fields. StepResult(int) leaves success false and errStr null, and the
 * no-arg form also leaves step at 0.
 */
package com.dorsario.lock.key.event;

import app.event.BusEvent;

public class StepResult implements BusEvent {
    private boolean success;
    private int step;
    private String errStr;

    public StepResult() {
    }

    public String getErrStr() {
        return errStr;
    }

    public int getStep() {
        return step;
    }

    public boolean isSuccess() {
        return success;
    }

    public StepResult(int step) {
        this.step = step;
    }

    public StepResult(int step, boolean success, String errStr) {
        this.step = step;
        this.success = success;
        this.errStr = errStr;
    }
}
