/*
 * Builds PooledByteBuffers by writing bytes into a PooledByteBufferOutputStream and taking its
 * toByteBuffer copy. Input streams are read in 16 KB chunks until end of stream.
 */
package com.alibaba.doraemon.image.memory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Makes PooledByteBuffers from streams and arrays, and output streams that end in one.
 */
public class PooledByteBufferFactory {
    private static final int READ_CHUNK = 16 * 1024;

    public PooledByteBuffer newByteBuffer(byte[] bytes) {
        // The output stream starts at the array's length, so the copy needs no growth; an empty
        // array gives a buffer of size 0.
        PooledByteBufferOutputStream out = newOutputStream(bytes.length);
        out.write(bytes, 0, bytes.length);
        PooledByteBuffer buffer = out.toByteBuffer();
        out.close();
        return buffer;
    }

    public PooledByteBuffer newByteBuffer(InputStream inputStream) throws IOException {
        return newByteBuffer(inputStream, READ_CHUNK);
    }

    /**
     * Reads the stream to its end; initialCapacity is only a size hint.
     */
    public PooledByteBuffer newByteBuffer(InputStream inputStream, int initialCapacity) throws IOException {
        PooledByteBufferOutputStream out = newOutputStream(initialCapacity);
        try {
            byte[] chunk = new byte[READ_CHUNK];
            int n;
            // Only -1 ends the loop; a read returning 0 bytes just reads again. The input stream
            // is read to its end but not closed here.
            while ((n = inputStream.read(chunk)) >= 0) {
                out.write(chunk, 0, n);
            }
            // The buffer holds its own copy of the bytes, so closing the output stream in finally
            // cannot affect it.
            return out.toByteBuffer();
        } finally {
            out.close();
        }
    }

    public PooledByteBufferOutputStream newOutputStream() {
        return new PooledByteBufferOutputStream(READ_CHUNK);
    }

    public PooledByteBufferOutputStream newOutputStream(int initialCapacity) {
        // The stream raises any capacity below 32 to 32.
        return new PooledByteBufferOutputStream(initialCapacity);
    }
}
