package com.dorsario.lock.events;

import app.event.BusEvent;

/**
 * Posted when the update check found a newer version of the app, so screens can show it. Has no fields; subscribers match on the type alone.
 */
public class NewVersionEvent implements BusEvent {
}
