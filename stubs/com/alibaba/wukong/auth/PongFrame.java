// Stand-in for the IM SDK's secure-session (wtls) layer used by the "lws" transport: frames, auth handshake, ping/pong and control frames, without the SDK's encryption.
package com.alibaba.wukong.auth;

/**
 * The answer to a server ping.
 */
public class PongFrame extends DataFrame {
    PongFrame(byte[] context) {
        super(PONG, context);
    }

    public static PongFrame create(byte[] context) {
        return new PongFrame(context);
    }
}
