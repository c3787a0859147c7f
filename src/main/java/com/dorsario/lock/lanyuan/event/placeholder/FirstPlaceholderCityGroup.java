/*
 * Bus event with no fields, posted only as a bare signal.
 */
package com.dorsario.lock.lanyuan.event.placeholder;

import app.event.BusEvent;

public class FirstPlaceholderCityGroup implements BusEvent {
}
