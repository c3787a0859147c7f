package com.dorsario.lock.event;

import app.event.BusEvent;

/**
 * Posted when too many wrong gestures ended the session, before the login screen opens. Has no fields; subscribers match on the type alone.
 */
public class GestureLockoutEvent implements BusEvent {
}
