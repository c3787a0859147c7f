/*
 * Declares an empty BusEvent type carrying no data or behavior.
 */
package com.dorsario.lock.community.coupon;

import app.event.BusEvent;

public class NoOpCouponCallback implements BusEvent {
}
