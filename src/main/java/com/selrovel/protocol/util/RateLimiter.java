package com.selrovel.protocol.util;

/**
 * Hands out permits at a steady rate: with a limit of 20 per second, consecutive acquires are
 * spaced 50 ms apart, and a caller that comes early sleeps until its permit is due.
 */
public class RateLimiter {
    private final Pacer.Clock clock;
    private volatile long intervalMicros;
    private long nextFreeMicros;

    RateLimiter(Pacer.Clock clock, int permitsPerSecond) {
        this.clock = clock;
        setLimit(permitsPerSecond);
    }

    public static RateLimiter create(int permitsPerSecond) {
        return new RateLimiter(new SleepTask(), permitsPerSecond);
    }

    /** A limit of 0 or less lifts the limit. */
    public void setLimit(int permitsPerSecond) {
        intervalMicros = permitsPerSecond > 0 ? 1000000L / permitsPerSecond : 0;
    }

    /** Takes one permit, sleeping until it is due; returns the wait in ms (0 when none). */
    public long acquire() {
        long waitMicros;
        synchronized (this) {
            long now = clock.currentMicros();
            if (nextFreeMicros < now) {
                nextFreeMicros = now;
            }
            waitMicros = nextFreeMicros - now;
            nextFreeMicros += intervalMicros;
        }
        clock.sleepMicros(waitMicros);
        return waitMicros / 1000L;
    }
}
