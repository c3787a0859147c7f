package com.selrovel.protocol.core;

public final class Messages {
    public static final Message2 NONE = Sentinel.NONE;

    private Messages() {
    }
}
