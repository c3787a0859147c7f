package com.selrovel.protocol.core;

/**
 * Ids for messages that arrive without one (server control frames).
 */
public class Identity {
    public static Endpoint current() {
        return Endpoint.generate();
    }
}
