/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.dorsario.lock.community.coupon;

class CouponPlaceholder {

}
