/*
 * A scale user's target weight, keyed by user number. It is set once through the two-argument
 * constructor or left at zero by the empty one.
 */
package com.calrovia.ble.bean;

/**
 * A scale user's target weight.
 */
public class ScaleTarget extends ScaleResponse {
    int userNumber;
    int target;

    public ScaleTarget() {
    }

    public ScaleTarget(int userNumber, int target) {
        this.userNumber = userNumber;
        this.target = target;
    }

    public int getUserNumber() {
        return userNumber;
    }

    public int getTarget() {
        return target;
    }
}
