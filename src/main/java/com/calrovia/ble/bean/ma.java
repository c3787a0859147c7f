package com.calrovia.ble.bean;

/**
 * A scale user's target weight.
 */
public class ma extends ScaleResponse {
    int userNumber;
    int target;

    public ma() {
    }

    public ma(int userNumber, int target) {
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
