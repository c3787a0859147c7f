package com.dorsario.lock.community.care.event;

import app.event.BusEvent;

/**
 * Posted by a step of adding a cared-for person when it is done: id names the step that sent it
 * ("AddStepOneFragment", "AddStepTwoFragment"), number is the phone number entered.
 */
public class PhoneNumberEvent implements BusEvent {
    private final String id;
    private final String number;

    public PhoneNumberEvent(String id, String number) {
        this.id = id;
        this.number = number;
    }

    public String getId() {
        return id;
    }

    public String getNumber() {
        return number;
    }
}
