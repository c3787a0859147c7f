package com.dorsario.lock.community.property.event;

import app.event.BusEvent;

/**
 * Asks the create-bill screen to close, once its order went on to payment. Has no fields;
 * subscribers match on the type alone.
 */
public class CloseBillPageEvent implements BusEvent {
}
