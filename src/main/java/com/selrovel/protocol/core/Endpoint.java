package com.selrovel.protocol.core;

/**
 * A fresh message id for a request that has none yet.
 */
public class Endpoint extends RetryCounter {
    public Endpoint(String id, int count) {
        super(id, count);
    }

    public static Endpoint generate() {
        return new Endpoint(newId(), 0);
    }
}
