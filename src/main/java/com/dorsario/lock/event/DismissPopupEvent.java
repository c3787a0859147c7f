package com.dorsario.lock.event;

import app.event.BusEvent;

/**
 * Asks the main screen to close its ad dialog and popups. Has no fields; subscribers match on the
 * type alone.
 */
public class DismissPopupEvent implements BusEvent {
}
