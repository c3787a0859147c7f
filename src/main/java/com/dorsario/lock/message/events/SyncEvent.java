/*
 * Field-less bus event type; receiving one is the entire message.
 */
package com.dorsario.lock.message.events;

import app.event.BusEvent;

public class SyncEvent implements BusEvent {
}
