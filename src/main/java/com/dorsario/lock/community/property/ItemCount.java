/*
 * Bus event that carries one final integer count, set once at construction.
 */
package com.dorsario.lock.community.property;

import app.event.BusEvent;

public class ItemCount implements BusEvent {
    public final int count;

    public ItemCount(int count) {
        this.count = count;
    }
}
