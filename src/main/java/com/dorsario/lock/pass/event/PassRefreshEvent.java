package com.dorsario.lock.pass.event;

import app.event.BusEvent;

/**
 * Posted when a push (type 400401) asks the pass tab to refresh. Has no fields.
 */
public class PassRefreshEvent implements BusEvent {
}
