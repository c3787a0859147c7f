/*
 * Bus event carrying a single int count, zero until assigned.
 */
package com.dorsario.lock.key.event;

import app.event.BusEvent;

public class PendingCount implements BusEvent {
    public int count;
}
