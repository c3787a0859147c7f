/*
 * Field-less BusEvent whose type alone carries meaning, with no data attached.
 */
package com.dorsario.lock.park;

import app.event.BusEvent;

public class ParkingEmptyCallback implements BusEvent {
}
