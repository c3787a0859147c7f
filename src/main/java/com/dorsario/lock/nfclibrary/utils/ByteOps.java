package com.dorsario.lock.nfclibrary.utils;

/**
 * Byte array helpers for NFC commands.
 */
public class ByteOps {

    /**
     * Copies source over the start of target, as far as both reach.
     */
    public static void fill(byte[] target, byte[] source) {
        System.arraycopy(source, 0, target, 0, Math.min(target.length, source.length));
    }
}
