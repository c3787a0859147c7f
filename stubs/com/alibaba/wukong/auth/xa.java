// Stand-in for the IM SDK's secure-session (wtls) layer used by the "lws" transport: frames, auth handshake, ping/pong and control frames, without the SDK's encryption.
package com.alibaba.wukong.auth;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * The byte source of the binary reader: length bytes from the stream.
 */
public class xa extends DataInputStream {
    /**
     * Extension type of a date (fixext 8: epoch milliseconds).
     */
    public static final int DATE_EXT = 1;

    private final int length;

    public xa(InputStream in, int length) {
        super(in);
        this.length = length;
    }

    public int length() {
        return length;
    }

    public byte[] readBytes(int len) throws IOException {
        if (len < 0 || len > length) {
            throw new EOFException("bad length " + len);
        }
        byte[] b = new byte[len];
        readFully(b);
        return b;
    }
}
