/*
 * Streams a PooledByteBuffer from an offset that starts at 0, copying out through the buffer's
 * synchronized read methods. Every read calls available, and with it the buffer's size, so reading
 * after the buffer is closed throws ClosedException. mark saves the offset and reset returns to
 * it, ignoring readlimit; reset before any mark goes back to 0.
 */
package com.alibaba.doraemon.image.memory;

import java.io.InputStream;

/**
 * Reads a PooledByteBuffer from its start. mark/reset are supported; closeByteBuffer also closes
 * the buffer.
 */
public class PooledByteBufferInputStream extends InputStream {
    private final PooledByteBuffer mBuffer;
    private int mOffset;
    private int mMark;

    public PooledByteBufferInputStream(PooledByteBuffer buffer) {
        mBuffer = buffer;
    }

    @Override
    public int available() {
        // Bytes left from the current offset; it throws once the buffer is closed.
        return mBuffer.size() - mOffset;
    }

    @Override
    public boolean markSupported() {
        return true;
    }

    @Override
    public void mark(int readlimit) {
        mMark = mOffset;
    }

    @Override
    public void reset() {
        mOffset = mMark;
    }

    @Override
    public int read() {
        if (available() <= 0) {
            return -1;
        }
        // Masking with 0xFF turns a stored byte -1 into 255, keeping it apart from the
        // end-of-stream value.
        return mBuffer.read(mOffset++) & 0xFF;
    }

    @Override
    public int read(byte[] buffer) {
        return read(buffer, 0, buffer.length);
    }

    @Override
    public int read(byte[] buffer, int offset, int length) {
        int available = available();
        // The end check comes first, so at the end even a zero-length request returns -1 rather
        // than 0.
        if (available <= 0) {
            return -1;
        }
        if (length <= 0) {
            return 0;
        }
        // Copies at most what remains, and the offset advances by the count actually copied.
        int n = mBuffer.read(mOffset, buffer, offset, Math.min(available, length));
        mOffset += n;
        return n;
    }

    @Override
    public long skip(long byteCount) {
        // Clamps the count to the range from 0 to what remains; with 10 bytes left, skip(100)
        // moves 10 and skip(-5) moves 0.
        int n = (int) Math.max(0, Math.min(byteCount, available()));
        mOffset += n;
        return n;
    }

    public void closeByteBuffer() {
        mBuffer.close();
    }
}
