package com.alibaba.doraemon.image.memory;

/**
 * A read-only run of bytes kept in memory, until close(). Reading after close throws
 * ClosedException.
 */
public class PooledByteBuffer {
    private byte[] mData;
    private final int mSize;

    public PooledByteBuffer(byte[] data, int size) {
        mData = data;
        mSize = size;
    }

    public synchronized int size() {
        ensureValid();
        return mSize;
    }

    public synchronized byte read(int offset) {
        ensureValid();
        if (offset < 0 || offset >= mSize) {
            throw new ArrayIndexOutOfBoundsException(offset);
        }
        return mData[offset];
    }

    /**
     * Copies up to length bytes from offset into buffer; returns the number copied.
     */
    public synchronized int read(int offset, byte[] buffer, int bufferOffset, int length) {
        ensureValid();
        int count = Math.min(Math.max(0, mSize - offset), length);
        System.arraycopy(mData, offset, buffer, bufferOffset, count);
        return count;
    }

    public synchronized boolean isClosed() {
        return mData == null;
    }

    public synchronized void close() {
        mData = null;
    }

    private void ensureValid() {
        if (mData == null) {
            throw new ClosedException();
        }
    }

    public static class ClosedException extends RuntimeException {
        public ClosedException() {
            super("Invalid bytebuf. Already closed");
        }
    }
}
