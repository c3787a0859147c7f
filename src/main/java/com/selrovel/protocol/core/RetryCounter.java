package com.selrovel.protocol.core;

import java.util.Random;

/**
 * The "mid" of a message: an id that a response repeats, and how often the request was resent.
 * On the wire it reads "id count", e.g. "5f3a0c1e 0".
 */
public class RetryCounter {
    private static final Random random = new Random();

    public final String id;
    private int count;

    public RetryCounter(String id, int count) {
        this.id = id;
        this.count = count;
    }

    public static RetryCounter create() {
        return new RetryCounter(newId(), 0);
    }

    static String newId() {
        return Long.toHexString(random.nextLong() & 0xffffffffffffL);
    }

    /** Null or blank gives null; a missing count reads as 0. */
    public static RetryCounter parse(String mid) {
        if (mid == null || mid.trim().isEmpty()) {
            return null;
        }
        String[] parts = mid.trim().split(" ");
        int count = 0;
        if (parts.length > 1) {
            try {
                count = Integer.parseInt(parts[1]);
            } catch (NumberFormatException e) {
                count = 0;
            }
        }
        return new RetryCounter(parts[0], count);
    }

    public synchronized int increment() {
        return ++count;
    }

    public synchronized int getCount() {
        return count;
    }

    @Override
    public String toString() {
        return id + " " + getCount();
    }
}
