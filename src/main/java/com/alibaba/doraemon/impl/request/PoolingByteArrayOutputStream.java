/*
 * A ByteArrayOutputStream whose backing array is borrowed from ByteArrayPool and handed back when
 * replaced, closed or finalized. Each write first calls expand, which borrows a larger array,
 * copies the bytes written so far and returns the old one.
 */
package com.alibaba.doraemon.impl.request;

import com.alibaba.doraemon.utils.ByteArrayPool;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class PoolingByteArrayOutputStream extends ByteArrayOutputStream {

    private static final int DEFAULT_SIZE = 256;

    public PoolingByteArrayOutputStream() {
        this(DEFAULT_SIZE);
    }

    public PoolingByteArrayOutputStream(int size) {
        // Requests at least DEFAULT_SIZE, so a size of 10 still asks for 256 bytes.
        buf = ByteArrayPool.getBuf(Math.max(size, DEFAULT_SIZE));
    }

    private void expand(int i) {
        if (count + i <= buf.length) {
            return;
        }

        // Borrows twice the needed size: with count 200 and i 100 it asks for 600 bytes.
        byte[] newbuf = ByteArrayPool.getBuf((count + i) * 2);
        System.arraycopy(buf, 0, newbuf, 0, count);
        ByteArrayPool.returnBuf(buf);
        buf = newbuf;
    }

    @Override
    public void close() throws IOException {
        ByteArrayPool.returnBuf(buf);
        buf = null;
        super.close();
    }

    @Override
    protected void finalize() {
        // Returns the array when the stream is collected without being closed.
        ByteArrayPool.returnBuf(buf);
    }

    @Override
    public synchronized void write(byte[] buffer, int offset, int len) {
        // Growing first leaves room, so the base class write never has to allocate its own array.
        expand(len);
        super.write(buffer, offset, len);
    }

    @Override
    public synchronized void write(int oneByte) {
        expand(1);
        super.write(oneByte);
    }
}
