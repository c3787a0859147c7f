/*
 * Field-free bus event; only its class identifies it to subscribers.
 */
package com.dorsario.lock.network.event;

import app.event.BusEvent;

public class UserSessionEventType implements BusEvent {
}
