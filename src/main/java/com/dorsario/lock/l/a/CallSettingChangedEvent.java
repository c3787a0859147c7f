package com.dorsario.lock.l.a;

import app.event.BusEvent;

/**
 * Tells the calling settings that push for intercom calls was switched off from the call screen.
 * Has no fields; subscribers match on the type alone.
 */
public class CallSettingChangedEvent implements BusEvent {
}
