package com.selrovel.protocol.util;

import java.util.concurrent.TimeUnit;

/**
 * Sleep helpers for the rate limiter.
 */
final class Pacer {

    /** The time source and sleeper a RateLimiter runs on. */
    abstract static class Clock {
        public abstract long currentMicros();

        public abstract void sleepMicros(long micros);
    }

    /** Sleeps the whole duration even when interrupted, then restores the interrupt flag. */
    static void sleep(long duration, TimeUnit unit) {
        boolean interrupted = false;
        long remaining = unit.toNanos(duration);
        long end = System.nanoTime() + remaining;
        try {
            while (remaining > 0) {
                try {
                    TimeUnit.NANOSECONDS.sleep(remaining);
                    return;
                } catch (InterruptedException e) {
                    interrupted = true;
                    remaining = end - System.nanoTime();
                }
            }
        } finally {
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private Pacer() {
    }
}
