// Stand-in for the IM SDK's secure-session (wtls) layer used by the "lws" transport: frames, auth handshake, ping/pong and control frames, without the SDK's encryption.
package com.alibaba.wukong.auth;

/**
 * A short command frame: one control byte and its payload.
 */
public class ControlFrame extends DataFrame {
    final int version;

    public ControlFrame(byte[] key, int version) {
        super(CONTROL, null);
        this.version = version;
    }
}
