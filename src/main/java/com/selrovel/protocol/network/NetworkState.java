/*
 * Describes a network by type, name and connected flag, and keeps an atomic attempt counter that
 * nextAttempt advances and resetCounter clears.
 */
package com.selrovel.protocol.network;

import java.util.concurrent.atomic.AtomicInteger;

public class NetworkState {

    public NetworkType type;
    public String name;
    public boolean connected;
    private AtomicInteger counter = new AtomicInteger();

    public NetworkState(NetworkType type, String name) {
        this.type = type;
        this.name = name;
    }

    /**
     * Returns the count after incrementing, so the first call after construction or reset returns
     * 1.
     */
    public int nextAttempt() {
        return counter.incrementAndGet();
    }

    public void resetCounter() {
        counter.set(0);
    }

    @Override
    public String toString() {
        return "State{" +
                "type='" + type.label + '\'' +
                ", name='" + name + '\'' +
                ", connected=" + connected +
                '}';
    }
}
