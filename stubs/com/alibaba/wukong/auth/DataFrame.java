// Stand-in for the IM SDK's secure-session (wtls) layer used by the "lws" transport: frames, auth handshake, ping/pong and control frames, without the SDK's encryption.
package com.alibaba.wukong.auth;

/**
 * One session frame: a type byte and a payload. On the wire: type (1 byte), payload length
 * (4 bytes, big-endian), payload.
 */
public class DataFrame {
    public static final byte AUTH = 1;
    public static final byte AUTH_OK = 2;
    public static final byte AUTH_OK_REAUTH = 3;
    public static final byte DATA = 4;
    public static final byte PING = 5;
    public static final byte PONG = 6;
    public static final byte CONTROL = 7;
    public static final byte REFRESH = 8;
    public static final byte FAIL = 9;

    final byte type;
    byte[] payload;

    public DataFrame(byte type, byte[] payload) {
        this.type = type;
        this.payload = payload != null ? payload : new byte[0];
    }

    public byte getType() {
        return type;
    }

    public byte[] getPayload() {
        return payload;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload != null ? payload : new byte[0];
    }
}
