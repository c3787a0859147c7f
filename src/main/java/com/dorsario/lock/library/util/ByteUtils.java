/*
 * Little-endian 16-bit read/write helpers and byte array slicing.
 */
package com.dorsario.lock.library.util;

public class ByteUtils {

    /**
     * Writes the low byte first: 0x1234 puts 0x34 at offset and 0x12 at offset+1. target needs
     * room up to offset+1.
     */
    public static void writeShortLE(short value , byte[] target, int offset) {
        target[offset] = (byte) (value & 0xFF);
        target[offset + 1] = (byte) ((value >> 8) & 0xFF);
    }

    public static byte[] copyFromOffset(byte[] bytes, int offset) {
        // Copies from offset to the end; an offset equal to the length gives an empty array.
        return get(bytes, offset, bytes.length - offset);
    }

    public static byte[] get(byte[] bytes, int offset, int length) {
        byte[] result = new byte[length];
        System.arraycopy(bytes, offset, result, 0, length);
        return result;
    }

    /**
     * Masking with 0xFF stops sign extension before the bytes are combined: bytes 0xFF, 0x7F read
     * as 0x7FFF, while 0x00, 0x80 read as -32768 after the cast to short.
     */
    public static short readShortLE(byte[] targetArray , int offset) {
        return (short) ((((targetArray[offset+1]) & 0xFF) << 8)
                 | ((targetArray[offset]) & 0xFF));
    }
}
