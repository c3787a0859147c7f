package com.selrovel.protocol.route;

import java.net.URI;

/**
 * One connection node from the route lookup. Two nodes are equal when their uris are, whatever
 * their expire times.
 */
public class RouteNode {
    private final URI uri;
    private final long expireTime;

    public RouteNode(URI uri, long expireTime) {
        this.uri = uri;
        this.expireTime = expireTime;
    }

    public URI getUri() {
        return uri;
    }

    public long getExpireTime() {
        return expireTime;
    }

    /** A node whose expire time (ms since 1970, 0 for none) has passed should not be tried first. */
    public boolean isFailed() {
        return expireTime > 0 && System.currentTimeMillis() > expireTime;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RouteNode && uri != null && uri.equals(((RouteNode) o).uri);
    }

    @Override
    public int hashCode() {
        return uri != null ? uri.hashCode() : 0;
    }

    @Override
    public String toString() {
        return String.valueOf(uri);
    }
}
