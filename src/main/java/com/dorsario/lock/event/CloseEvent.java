package com.dorsario.lock.event;

import app.event.BusEvent;

/**
 * Asks the open message board to close. Has no fields; subscribers match on the type alone.
 */
public class CloseEvent implements BusEvent {
}
