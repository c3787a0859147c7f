package com.dorsario.lock.message.immessage.event;

import app.event.BusEvent;

/**
 * Asks the IM conversation list to reload. Has no fields.
 */
public class ConversationRefreshEvent implements BusEvent {
}
