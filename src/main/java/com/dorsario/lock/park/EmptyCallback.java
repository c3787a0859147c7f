/*
 * Bus event that carries no data; its type alone tells listeners that something happened.
 */
package com.dorsario.lock.park;

import app.event.BusEvent;

public class EmptyCallback
        implements BusEvent {
}
