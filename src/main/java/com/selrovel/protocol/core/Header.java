package com.selrovel.protocol.core;

/**
 * A message id given in full, for locally built responses.
 */
public class Header extends RetryCounter {
    public Header(String id, int count) {
        super(id, count);
    }
}
