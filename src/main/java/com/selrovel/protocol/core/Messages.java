/*
 * Gives callers the single Sentinel instance through a holder that cannot be instantiated.
 */
package com.selrovel.protocol.core;

public final class Messages {
    public static final Message NONE = Sentinel.NONE;

    private Messages() {
    }
}
