/*
 * Bus event with no fields or methods, usable only as a signal.
 */
package com.dorsario.lock.lanyuan.event.placeholder;

import app.event.BusEvent;

public class SecondPlaceholderCityGroup implements BusEvent {

}
