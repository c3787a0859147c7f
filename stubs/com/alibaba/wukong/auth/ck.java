// Stand-in for the IM SDK's secure-session (wtls) layer used by the "lws" transport: frames, auth handshake, ping/pong and control frames, without the SDK's encryption.
package com.alibaba.wukong.auth;

/**
 * A value the binary codec cannot write or read.
 */
public class ck extends RuntimeException {
    public ck(String message) {
        super(message);
    }
}
