/*
 * Declares a BusEvent type with no fields, so an instance carries nothing beyond its type.
 */
package com.dorsario.lock.shake;

import app.event.BusEvent;

public class ShakeEvent implements BusEvent {
}
