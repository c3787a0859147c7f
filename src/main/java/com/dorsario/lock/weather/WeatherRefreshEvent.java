/*
 * Bus event with no data; subscribers can react only to its type.
 */
package com.dorsario.lock.weather;

import app.event.BusEvent;

public class WeatherRefreshEvent implements BusEvent {
    public WeatherRefreshEvent() {
        super();
    }
}
