/*
 * Empty BusEvent implementation with no fields or methods of its own.
 */
package com.dorsario.lock.community.property.misc;

import app.event.BusEvent;

public class PropertyPlaceholder implements BusEvent {
}
