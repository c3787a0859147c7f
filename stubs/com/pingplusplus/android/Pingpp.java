// Stand-in for the Ping++ payment SDK (com.pingplusplus.android), which no registry serves: the
// members the payment screens call. Like the other payment stand-ins it never pays.
package com.pingplusplus.android;

public class Pingpp {
    /** The request code callers start PaymentActivity with. */
    public static final int REQUEST_CODE_PAYMENT = 0xF0F;
}
