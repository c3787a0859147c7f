/*
 * An empty BusEvent type, so subscribers learn of it by its class alone.
 */
package com.dorsario.lock.community.care.event;

import app.event.BusEvent;

public class CareDataCallback implements BusEvent {
}
