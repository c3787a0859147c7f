/*
 * Wraps one CouponBean as a BusEvent. The coupon is set once in the constructor and afterwards can
 * only be read through getCoupon.
 */
package com.dorsario.lock.community.creator;

import app.event.BusEvent;

import com.dorsario.lock.community.property.bean.CouponBean;

public class CouponHolder implements BusEvent {
    private CouponBean coupon;

    public CouponHolder(CouponBean coupon) {
        this.coupon = coupon;
    }

    public CouponBean getCoupon() {
        return coupon;
    }
}
