package com.dorsario.lock.community.property.event;

import app.event.BusEvent;

/**
 * Posted when a property bill or order changed (created, paid, cancelled); bill lists reload.
 * Has no fields; subscribers match on the type alone.
 */
public class BillChangedEvent implements BusEvent {
}
