package com.dorsario.lock.video;

import app.event.BusEvent;

/**
 * Tells the main screen whether quick door opening was switched on.
 */
public class QuickOpenEvent implements BusEvent {
    public final boolean quickOpen;

    public QuickOpenEvent(boolean quickOpen) {
        this.quickOpen = quickOpen;
    }
}
