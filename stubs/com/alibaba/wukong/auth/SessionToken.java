// Stand-in for the IM SDK's secure-session (wtls) layer used by the "lws" transport: frames, auth handshake, ping/pong and control frames, without the SDK's encryption.
package com.alibaba.wukong.auth;

/**
 * The session the server granted: its id and the session version (1 and up may be resumed).
 */
public class SessionToken {
    private final byte[] id;
    private final int version;

    public SessionToken(byte[] id, int version) {
        this.id = id;
        this.version = version;
    }

    public byte[] getId() {
        return id;
    }

    public int getVersion() {
        return version;
    }
}
