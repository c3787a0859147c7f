package com.dorsario.lock.l.a;

import app.event.BusEvent;

/**
 * Tells the order and bill screens that a payment order changed (paid or cancelled), so lists
 * showing it reload. Has no fields; subscribers match on the type alone.
 */
public class PaymentOrderChangedEvent implements BusEvent {
}
