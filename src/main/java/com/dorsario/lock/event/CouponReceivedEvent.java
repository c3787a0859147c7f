package com.dorsario.lock.event;

import app.event.BusEvent;

/**
 * Posted after the user received a coupon from the daily coupon dialog, so coupon lists reload.
 * Has no fields; subscribers match on the type alone.
 */
public class CouponReceivedEvent implements BusEvent {
}
