package com.dorsario.lock.footmark.event;

import app.event.BusEvent;

/**
 * Posted after the user replied to a footprint, so comment lists reload. Has no fields; subscribers match on the type alone.
 */
public class FootCommentEvent implements BusEvent {
}
