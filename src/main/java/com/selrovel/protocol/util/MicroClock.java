/*
 * Counts microseconds since the shared instance was built, using nanoTime, so changes to the wall
 * clock do not affect it.
 */
package com.selrovel.protocol.util;

/**
 * A monotonic clock in microseconds.
 */
final class MicroClock {
    private static final MicroClock SHARED = new MicroClock();
    private final long origin = System.nanoTime();

    static MicroClock shared() {
        return SHARED;
    }

    long read() {
        return (System.nanoTime() - origin) / 1000L;
    }
}
