package com.selrovel.protocol.core;

/**
 * A placeholder message a queue hands out when it has nothing to send.
 */
public final class Sentinel extends Message {
    public static final Sentinel NONE = new Sentinel();

    private Sentinel() {
    }

    @Override
    public String getCommand() {
        return "NONE";
    }
}
