package com.dorsario.lock.payment.event;

import app.event.BusEvent;

/** The user left a payment without paying. */
public class PayCancelEvent implements BusEvent {
}
