package com.dorsario.lock.lanyuan.event;

import app.event.BusEvent;

/** Events of the space orders: an order changed (paid, cancelled), or an order's detail screen closed. */
public class OrderEvents {

    /** An order was paid or cancelled; order lists reload. */
    public static class OrderChangedEvent implements BusEvent {
    }

    /** The order detail screen closed. */
    public static class OrderDetailClosedEvent implements BusEvent {
    }
}
