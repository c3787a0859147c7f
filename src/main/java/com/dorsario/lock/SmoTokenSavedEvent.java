/*
 * Empty marker event for the app event bus; it carries no data.
 */
package com.dorsario.lock;

import app.event.BusEvent;

public class SmoTokenSavedEvent implements BusEvent {
}
