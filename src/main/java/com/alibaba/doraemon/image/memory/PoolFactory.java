/*
 * Holds one process-wide PooledByteBufferFactory behind a lazily created singleton; getInstance is
 * synchronized, so concurrent first calls share one instance.
 */
package com.alibaba.doraemon.image.memory;

public class PoolFactory {
    private static PoolFactory sInstance;

    private final PooledByteBufferFactory mPooledByteBufferFactory = new PooledByteBufferFactory();

    public static synchronized PoolFactory getInstance() {
        if (sInstance == null) {
            sInstance = new PoolFactory();
        }
        return sInstance;
    }

    public PooledByteBufferFactory getPooledByteBufferFactory() {
        return mPooledByteBufferFactory;
    }
}
