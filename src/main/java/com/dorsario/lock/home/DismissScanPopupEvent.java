/*
 * Bus event with no fields; subscribers match on its type alone.
 */
package com.dorsario.lock.home;

import app.event.BusEvent;

public class DismissScanPopupEvent implements BusEvent {
}
