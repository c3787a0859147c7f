package com.selrovel.protocol.core;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Reads lines and byte runs from a buffer in read mode. Reads that find too few bytes return
 * null and leave the position where it was.
 */
public class ByteReader {
    private final ByteBuffer buffer;

    public ByteReader(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    public int position() {
        return buffer.position();
    }

    public void rewind(int position) {
        ((Buffer) buffer).position(position);
    }

    public int remaining() {
        return buffer.remaining();
    }

    /** The next line without its CRLF (or LF), or null when no line end has arrived yet. */
    public String readLine() {
        int start = buffer.position();
        for (int i = start; i < buffer.limit(); i++) {
            if (buffer.get(i) == '\n') {
                int end = i > start && buffer.get(i - 1) == '\r' ? i - 1 : i;
                byte[] bytes = new byte[end - start];
                buffer.get(bytes);
                ((Buffer) buffer).position(i + 1);
                return new String(bytes, MessageWriter.UTF8);
            }
        }
        return null;
    }

    public byte[] readBytes(int count) {
        if (buffer.remaining() < count) {
            return null;
        }
        byte[] bytes = new byte[count];
        buffer.get(bytes);
        return bytes;
    }
}
