/*
 * Bus event with no fields; only its type tells subscribers apart.
 */
package com.dorsario.lock.key.event;

import app.event.BusEvent;

public class PlaceholderMarker implements BusEvent {
}
