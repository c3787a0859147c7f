package com.dorsario.lock.event;

import app.event.BusEvent;

/**
 * Posted after a footprint was liked, commented or deleted, so footprint screens reload. Has no fields; subscribers match on the type alone.
 */
public class FootmarkUpdateEvent implements BusEvent {
}
