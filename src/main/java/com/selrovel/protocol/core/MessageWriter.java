package com.selrovel.protocol.core;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;

/**
 * Collects the bytes of one encoded message.
 */
public class MessageWriter {
    static final Charset UTF8 = Charset.forName("UTF-8");
    private final ByteArrayOutputStream out = new ByteArrayOutputStream(256);

    public MessageWriter line(String text) {
        byte[] bytes = (text + "\r\n").getBytes(UTF8);
        out.write(bytes, 0, bytes.length);
        return this;
    }

    public MessageWriter bytes(byte[] bytes) {
        out.write(bytes, 0, bytes.length);
        return this;
    }

    public int size() {
        return out.size();
    }

    /** A buffer whose backing array holds exactly the written bytes, positioned at 0. */
    public ByteBuffer toBuffer() {
        return ByteBuffer.wrap(out.toByteArray());
    }
}
