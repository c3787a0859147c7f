package com.dorsario.lock.message.immessage.event;

import app.event.BusEvent;

/**
 * Posted when a push changes the feed's unread marks (footprints, fans, comments, likes). Has no fields.
 */
public class ImRefreshEvent implements BusEvent {
}
