package com.dorsario.lock.event;

import app.event.BusEvent;

/**
 * Posted when the update check finds a newer version. Has no fields; subscribers match on the
 * type alone.
 */
public class EventTypeC implements BusEvent {
}
