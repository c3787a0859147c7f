package com.dorsario.lock.lanyuan.common.event;

import app.event.BusEvent;

/** Asks the open booking screens to close (posted when a booking is done). */
public class FinishEvent implements BusEvent {
}
