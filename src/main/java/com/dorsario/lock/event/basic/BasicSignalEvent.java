/*
 * Bus event with no state, distinguished from others only by its type.
 */
package com.dorsario.lock.event.basic;

import app.event.BusEvent;

public class BasicSignalEvent implements BusEvent{
}
