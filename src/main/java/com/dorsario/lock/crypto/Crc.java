package com.dorsario.lock.crypto;

/**
 * CRC-16 of the lock protocol's frames (reflected polynomial 0xA001, initial value 0xFFFF). The
 * frame carries it little-endian after the payload.
 */
public class Crc {

    public static int crc16(byte[] data, int length) {
        int crc = 0xFFFF;
        for (int i = 0; i < length; i++) {
            crc ^= data[i] & 0xFF;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xA001 : crc >>> 1;
            }
        }
        return crc & 0xFFFF;
    }
}
