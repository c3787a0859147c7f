package com.dorsario.lock.community.event;

import app.event.BusEvent;

/**
 * Posted after the user followed or unfollowed someone, so follow lists reload. Has no fields; subscribers match on the type alone.
 */
public class ConcernChangedEvent implements BusEvent {
}
