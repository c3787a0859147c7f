package com.dorsario.lock.events;

import app.event.BusEvent;

/**
 * Posted when the user's data is cleared (logout or account switch); screens that show the user
 * reset. Has no fields; subscribers match on the type alone.
 */
public class ClearDataEvent implements BusEvent {
}
