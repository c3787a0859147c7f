/*
 * Wraps a response stream so that reads stop once the owning request is cancelled, and each read's
 * return value goes to an optional monitor. The three read overloads check cancellation first. On
 * cancellation they close the inner stream and return a fixed negative code instead of reading.
 * All other methods pass straight through.
 */
package com.alibaba.doraemon.impl.request;

import java.io.IOException;
import java.io.InputStream;

public class InputStreamWrapper extends InputStream {
    private InputStream mInputStream;
    private VolleyRequest mRequest;
    private InputStreamMonitor mMonitor;
    /**
     * Returned by reads after cancellation; negative like end of stream, but distinct from -1.
     */
    private static final int ERROR_RESULT_CANCEL = -255;

    public InputStreamWrapper(InputStream stream, VolleyRequest request) {
        mInputStream = stream;
        mRequest = request;
    }

    @Override
    public int available() throws IOException {
        return mInputStream.available();
    }

    @Override
    public void close() throws IOException {
        mInputStream.close();
    }

    @Override
    public void mark(int readlimit) {
        mInputStream.mark(readlimit);
    }

    @Override
    public boolean markSupported() {
        return mInputStream.markSupported();
    }

    @Override
    public int read() throws IOException {
        if(mRequest.isCanceled()) {
            mInputStream.close();
            return ERROR_RESULT_CANCEL;
        }
        int result = mInputStream.read();
        if(mMonitor != null) {
            // For this overload the value passed on is the byte read (0 to 255) or -1 at end of
            // stream, not a byte count.
            mMonitor.onReadCount(result);
        }
        return result;
    }

    @Override
    public synchronized void reset() throws IOException {
        mInputStream.reset();
    }

    /**
     * Reads after this call report to the new monitor; null turns reporting off.
     */
    public void setMonitor(InputStreamMonitor monitor) {
        mMonitor = monitor;
    }

    @Override
    public long skip(long n) throws IOException {
        return mInputStream.skip(n);
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        if(mRequest.isCanceled()) {
            mInputStream.close();
            return ERROR_RESULT_CANCEL;
        }
        int result = mInputStream.read(buffer);
        if(mMonitor != null) {
            // Here the value is the number of bytes read, or -1 at end of stream.
            mMonitor.onReadCount(result);
        }
        return result;
    }

    @Override
    public int read(byte[] buffer, int offset, int len) throws IOException {
        if(mRequest.isCanceled()) {
            mInputStream.close();
            return ERROR_RESULT_CANCEL;
        }
        int result = mInputStream.read(buffer, offset, len);
        if(mMonitor != null) {
            mMonitor.onReadCount(result);
        }
        return result;
    }

    public static interface InputStreamMonitor {
        void onReadCount(int count);
    }
}
