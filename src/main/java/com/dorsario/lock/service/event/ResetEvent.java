/*
 * Bus event with no fields, so subscribers act on its type alone.
 */
package com.dorsario.lock.service.event;

import app.event.BusEvent;

public class ResetEvent implements BusEvent {
}
