package com.dorsario.lock.pass.event;

import app.event.BusEvent;

/**
 * Something on the pass tab changed; subscribers reload what they show. Has no fields.
 */
public class PassEvent implements BusEvent {
}
