/*
 * Wraps request bodies from byte arrays, arbitrary streams, local files or pooled byte buffers in
 * one stream type that carries a declared content length. Each factory builds a delegate stream in
 * mInputStream, and the stream methods of the wrapper forward to it. Buffered delegates clamp mark
 * limits to their buffer, and when reset without a mark they start reading again from the
 * beginning of the source. toBytes marks the stream, copies the content through a pooled buffer
 * into an array, then resets so the stream can be read again.
 */
package com.alibaba.doraemon.impl.request;

import android.os.Build;
import android.text.TextUtils;

import com.alibaba.doraemon.image.memory.PoolFactory;
import com.alibaba.doraemon.image.memory.PooledByteBuffer;
import com.alibaba.doraemon.image.memory.PooledByteBufferInputStream;
import com.alibaba.doraemon.request.RequestInputStream;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class OutInputStream extends RequestInputStream implements Cloneable {

    public static final int MaxBufferedSize = 8192;
    public static final int MAX_BUFFER_STREAM_SIZE = 1024;

    /**
     * toBytes copies content only when mLength is between 1 and this bound, 512 * 1000 = 512000
     * bytes.
     */
    private static final int MaxContentSizeToFile = 512 * 1000;

    protected InputStream mInputStream = null;

    /**
     * Declared content length from the factory argument or the file size; nothing checks it
     * against the bytes actually read.
     */
    protected int mLength;

    /**
     * Used by subclasses that set mInputStream themselves after this leaves it null with length 0.
     */
    protected OutInputStream() {
        this(null, 0);
    }

    protected OutInputStream(InputStream in, int length) {
        mInputStream = in;
        mLength = length;
    }

    /**
     * Returns null for a null or empty array.
     */
    public static OutInputStream fromBytes(final byte[] data) {
        OutInputStream out = null;
        if (data != null && data.length > 0) {
            ByteArrayInputStream in = new ByteArrayInputStream(data) {
                @Override
                public Object clone() {
                    // Each clone reads the same array from offset 0, whatever the current read
                    // position is.
                    return new OutInputStream(new ByteArrayInputStream(data), data.length);
                }
            };
            out = new OutInputStream(in, data.length);
        }

        return out;
    }

    /**
     * Mark-capable streams are used as they are. Others are buffered with a buffer of length + 1
     * bytes, so length must be zero or more and below Integer.MAX_VALUE.
     */
    public static OutInputStream fromInputStream(final InputStream inputStream, final long length) {
        OutInputStream out = null;
        if (inputStream != null) {
            InputStream in = null;
            // A mark-capable source is used as is, and its clone wraps the same stream object, so
            // both share one read position.
            if (inputStream.markSupported()) {
                in = inputStream;
                out = new OutInputStream(in, (int) length) {
                    @Override
                    public Object clone() {
                        return new OutInputStream(inputStream, (int) length);
                    }

                };
            } else {
                final int bufferedSize = (int) length + 1;
                in = new BufferedInputStream(inputStream, bufferedSize) {
                    @Override
                    public Object clone() {
                        // The clone wraps the same source in a buffer of length bytes and uses
                        // plain BufferedInputStream mark and reset.
                        return new OutInputStream(new BufferedInputStream(inputStream, (int) length), (int) length);
                    }

                    @Override
                    public synchronized void mark(int readlimit) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                            // The mark limit is clamped to the buffer size, so the buffer never
                            // grows. Here that size is length + 1, so a mark from the start covers
                            // the whole content and the read that finds its end.
                            super.mark(readlimit > buf.length ? buf.length : readlimit);
                        } else {
                            // Below API 18 the requested limit is ignored and the mark always
                            // spans the whole buffer.
                            super.mark(buf.length);
                        }
                    }

                    @Override
                    public synchronized void reset() throws IOException {
                        // Without a mark, start over from a freshly wrapped source stream
                        if (markpos == -1) {
                            // Zeroing pos and count drops the buffered bytes, and markpos 0 lets a
                            // later reset rewind to the start of the new buffer through
                            // super.reset while its first fill is still held.
                            pos = 0;
                            count = 0;
                            marklimit = 0;
                            markpos = 0;
                            in.close();
                            in = new BufferedInputStream(inputStream, bufferedSize);
                        } else {
                            // A live mark rewinds to the marked position inside the buffer.
                            super.reset();
                        }
                    }
                };

                out = new OutInputStream(in, (int) length);
            }
        }

        return out;
    }

    /**
     * Returns null for an empty path, a missing file, or a file the constructor could not open.
     */
    public static OutInputStream fromLocalFile(String filePath) {
        OutInputStream out = null;
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file.exists()) {
                out = new LocalFileInputStream(file);
                // LocalFileInputStream leaves mInputStream null when opening fails.
                if (out.mInputStream == null) {
                    out = null;
                }
            }
        }

        return out;
    }

    /**
     * A null buffer gives null; length is recorded as given and not checked against the buffer
     * size.
     */
    public static OutInputStream fromPooledByteBuffer(final PooledByteBuffer pooledByteBuffer, final long length) {
        final OutInputStream outInputStream;
        if (pooledByteBuffer != null) {
            ByteBufferInputStream inputStream = new ByteBufferInputStream(pooledByteBuffer);
            // ByteBufferInputStream is itself an OutInputStream, so reads here pass through two
            // wrappers before reaching the pooled buffer.
            outInputStream = new OutInputStream(inputStream, (int) length);
        } else {
            outInputStream = null;
        }

        return outInputStream;
    }

    /**
     * Position, mark and closed state all live in the delegate; this class only forwards.
     */
    public int available() throws IOException {
        return mInputStream.available();
    }

    @Override
    public Object clone() {
        return ((OutInputStream) mInputStream).clone();
    }

    public void close() throws IOException {
        mInputStream.close();
    }

    /**
     * The declared length, not the number of bytes still unread.
     */
    public int length() {
        return mLength;
    }

    public void mark(int readlimit) {
        mInputStream.mark(readlimit);
    }

    public boolean markSupported() {
        return mInputStream.markSupported();
    }

    public int read() throws IOException {
        return mInputStream.read();
    }

    public int read(byte[] b) throws IOException {
        return mInputStream.read(b);
    }

    public int read(byte[] b, int off, int len) throws IOException {
        return mInputStream.read(b, off, len);
    }

    public synchronized void reset() throws IOException {
        mInputStream.reset();
    }

    public long skip(long n) throws IOException {
        return mInputStream.skip(n);
    }

    // Copies the content into a byte array and resets the stream afterwards
    public byte[] toBytes() {
        byte[] result = null;
        PooledByteBuffer pooledByteBuffer = null;
        // Outside 1..MaxContentSizeToFile no copy is made and null is returned.
        if (mLength > 0 && mLength <= MaxContentSizeToFile) {
            try {
                // Marks the current position with the content length as limit so the reset in
                // finally can rewind; for streams from fromInputStream the length + 1 buffer keeps
                // that mark valid.
                this.mark(mLength);
                // The factory is handed this stream and mLength as the expected size.
                pooledByteBuffer = PoolFactory.getInstance().getPooledByteBufferFactory()
                        .newByteBuffer(this, mLength);
                // If the pooled buffer holds fewer than mLength bytes, the tail of result stays
                // zero.
                result = new byte[mLength];
                pooledByteBuffer.read(0, result, 0, pooledByteBuffer.size());
            } catch (IOException e) {
                // Errors are only printed; if they occur before result is allocated the method
                // returns null.
                e.printStackTrace();
            } catch (PooledByteBuffer.ClosedException e) {
                e.printStackTrace();
            } finally {
                try {
                    // Reset runs even after a failure so callers can read again from the mark; the
                    // pooled buffer is closed afterwards.
                    this.reset();
                    if (pooledByteBuffer != null) {
                        pooledByteBuffer.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Reads from a PooledByteBufferInputStream over the given buffer.
     */
    static class ByteBufferInputStream extends OutInputStream implements Cloneable {

        public ByteBufferInputStream(PooledByteBuffer pooledByteBuffer) {
            mInputStream = new PooledByteBufferInputStream(pooledByteBuffer);
        }

        @Override
        public Object clone() {
            // The clone copies from the delegate into a new pooled buffer and returns a plain
            // PooledByteBufferInputStream, or null if the copy throws IOException.
            Object o = null;
            try {
                o = new PooledByteBufferInputStream(PoolFactory.getInstance().getPooledByteBufferFactory()
                        .newByteBuffer(mInputStream));
            } catch (IOException e) {
                e.printStackTrace();
            }
            return o;
        }

        /**
         * Close goes through closeByteBuffer rather than InputStream.close.
         */
        @Override
        public void close() {
            ((PooledByteBufferInputStream) mInputStream).closeByteBuffer();
        }

        @Override
        public synchronized void reset() throws IOException {
            mInputStream.reset();
        }
    }

    /**
     * Reads a file through a buffered stream whose reset can reopen the file.
     */
    static class LocalFileInputStream extends OutInputStream implements Cloneable {
        private final File file;

        private FileInputStream fileInputStream;

        public LocalFileInputStream(File file) {
            this.file = file;
            this.fileInputStream = null;
            try {
                // On failure mInputStream stays null, which fromLocalFile checks.
                createLocalFileInputStream();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        private void createLocalFileInputStream() throws IOException {
            // Any earlier delegate is closed before a new one is opened.
            if (mInputStream != null) {
                mInputStream.close();
                mInputStream = null;
                mLength = 0;
            }
            if (fileInputStream != null) {
                fileInputStream.close();
            }
            // The length is taken from the file size at the moment of opening.
            mLength = (int) file.length();
            fileInputStream = new FileInputStream(file);
            // Uses the default BufferedInputStream buffer of 8192 bytes, so on API 18 and later
            // marks are clamped to that size.
            mInputStream = new BufferedInputStream(fileInputStream) {
                @Override
                public synchronized void mark(int readlimit) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        super.mark(readlimit > buf.length ? buf.length : readlimit);
                    } else {
                        super.mark(buf.length);
                    }
                }

                @Override
                public synchronized void reset() throws IOException {
                    // Without a mark, reopen the file and read from the start
                    if (markpos == -1) {
                        pos = 0;
                        count = 0;
                        marklimit = 0;
                        markpos = 0;
                        in.close();
                        in = new FileInputStream(file);
                    } else {
                        // Once reads pass the clamped limit BufferedInputStream drops the mark,
                        // sending the next reset to the reopen branch, so rewinding still reaches
                        // byte zero.
                        super.reset();
                    }
                }
            };
        }

        @Override
        public Object clone() {
            // Returns a separate buffered stream on the same file with the same mark and reset
            // rules, or null if the file can no longer be opened.
            BufferedInputStream bufferedInputStream;
            try {
                bufferedInputStream = new BufferedInputStream(new FileInputStream(file)) {
                    @Override
                    public synchronized void mark(int readlimit) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                            super.mark(readlimit > buf.length ? buf.length : readlimit);
                        } else {
                            super.mark(buf.length);
                        }
                    }

                    @Override
                    public synchronized void reset() throws IOException {
                        if (markpos == -1) {
                            pos = 0;
                            count = 0;
                            marklimit = 0;
                            markpos = 0;
                            in.close();
                            in = new FileInputStream(file);
                        } else {
                            super.reset();
                        }
                    }
                };
            } catch (FileNotFoundException e) {
                bufferedInputStream = null;
                e.printStackTrace();
            }

            return bufferedInputStream;
        }

        public void close() throws IOException {
            // Closes the buffered delegate and then the file stream it was first built on.
            mInputStream.close();
            fileInputStream.close();
        }

        public synchronized void reset() throws IOException {
            mInputStream.reset();
        }
    }
}
