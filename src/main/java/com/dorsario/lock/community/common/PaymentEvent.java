/*
 * Empty BusEvent type; posting it carries no data beyond its type.
 */
package com.dorsario.lock.community.common;

import app.event.BusEvent;

public class PaymentEvent implements BusEvent{
}
