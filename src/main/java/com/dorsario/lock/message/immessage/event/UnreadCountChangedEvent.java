package com.dorsario.lock.message.immessage.event;

import app.event.BusEvent;

/**
 * The unread count of a conversation changed; the message tab recomputes its badges.
 */
public class UnreadCountChangedEvent implements BusEvent {
}
