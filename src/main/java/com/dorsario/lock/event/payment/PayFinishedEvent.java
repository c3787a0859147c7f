package com.dorsario.lock.event.payment;

import app.event.BusEvent;

/**
 * Posted when a phone top-up payment ended, paid or not, so the top-up screens refresh. Has no
 * fields; subscribers match on the type alone.
 */
public class PayFinishedEvent implements BusEvent {
}
