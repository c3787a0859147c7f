package com.dorsario.lock.event;

import app.event.BusEvent;

/**
 * Asks the key list dialog to close. Has no fields; subscribers match on the type alone.
 */
public class DialogCloseEvent implements BusEvent {
}
