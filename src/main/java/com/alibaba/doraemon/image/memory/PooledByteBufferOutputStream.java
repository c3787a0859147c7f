package com.alibaba.doraemon.image.memory;

import java.io.ByteArrayOutputStream;

/**
 * Collects written bytes; each toByteBuffer() returns a buffer of its own over what was written so
 * far.
 */
public class PooledByteBufferOutputStream extends ByteArrayOutputStream {
    public PooledByteBufferOutputStream(int initialCapacity) {
        super(Math.max(initialCapacity, 32));
    }

    public synchronized PooledByteBuffer toByteBuffer() {
        return new PooledByteBuffer(toByteArray(), count);
    }

    @Override
    public void close() {
    }
}
