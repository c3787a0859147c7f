package com.selrovel.protocol.connection;

/**
 * The role of a connection: one master carries auth, pushes and most requests; up to maxCount
 * slavers carry requests marked SLAVER.
 */
public enum ConnectionType {
    MASTER(1), SLAVER(2);

    public final int maxCount;

    ConnectionType(int maxCount) {
        this.maxCount = maxCount;
    }
}
