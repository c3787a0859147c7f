package com.dorsario.lock.key.event;

import app.event.BusEvent;

/**
 * The NFC cards stored on a lock changed (a card was added); the card list reloads from the lock.
 */
public class CardChangedEvent implements BusEvent {
}
