package com.alibaba.doraemon.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * A shared pool of byte arrays, so that read buffers are reused. getBuf returns an array of at
 * least the asked length; returnBuf gives it back. The pool keeps at most POOL_LIMIT bytes.
 */
public class ByteArrayPool {
    private static final int POOL_LIMIT = 256 * 1024;

    private static final List<byte[]> sBuffersByLastUse = new LinkedList<byte[]>();
    private static final List<byte[]> sBuffersBySize = new ArrayList<byte[]>(64);
    private static int sCurrentSize = 0;

    public static synchronized byte[] getBuf(int len) {
        for (int i = 0; i < sBuffersBySize.size(); i++) {
            byte[] buf = sBuffersBySize.get(i);
            if (buf.length >= len) {
                sCurrentSize -= buf.length;
                sBuffersBySize.remove(i);
                sBuffersByLastUse.remove(buf);
                return buf;
            }
        }
        return new byte[len];
    }

    public static synchronized void returnBuf(byte[] buf) {
        if (buf == null || buf.length > POOL_LIMIT) {
            return;
        }
        sBuffersByLastUse.add(buf);
        int pos = Collections.binarySearch(sBuffersBySize, buf, (a, b) -> a.length - b.length);
        if (pos < 0) {
            pos = -pos - 1;
        }
        sBuffersBySize.add(pos, buf);
        sCurrentSize += buf.length;
        while (sCurrentSize > POOL_LIMIT) {
            byte[] old = sBuffersByLastUse.remove(0);
            sBuffersBySize.remove(old);
            sCurrentSize -= old.length;
        }
    }
}
