package com.dorsario.lock.bus.refresh;

import app.event.BusEvent;

/**
 * Posted when a push (type 300101) asks the open screens to refresh their data. Has no fields.
 */
public class PushRefreshEvent implements BusEvent {
}
