package com.dorsario.lock.network;

import app.event.BusEvent;

/**
 * The IM account changed (login or logout): conversations shown for the old account are dropped.
 */
public class ConversationResetEvent implements BusEvent {
}
