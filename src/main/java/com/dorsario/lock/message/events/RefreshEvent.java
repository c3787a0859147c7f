/*
 * Bus event without fields; subscribers act only on receiving this type.
 */
package com.dorsario.lock.message.events;

import app.event.BusEvent;

public class RefreshEvent implements BusEvent {
}
