/*
 * Wraps one PhoneOrderBean in a public field as a BusEvent object.
 */
package com.dorsario.lock.community.pay;

import app.event.BusEvent;

import com.dorsario.lock.community.pay.bean.PhoneOrderBean;

public class PhoneOrderItem implements BusEvent {

    public PhoneOrderBean order;

    public PhoneOrderItem(PhoneOrderBean bean) {
        this.order = bean;
    }
}
