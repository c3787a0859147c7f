// Stand-in for the IM SDK's secure-session (wtls) layer used by the "lws" transport: frames, auth handshake, ping/pong and control frames, without the SDK's encryption.
package com.alibaba.wukong.auth;

/**
 * Binary codec settings. fd: write dates in the date extension (true) or as epoch milliseconds.
 */
public class oa {
    public static boolean fd = false;
}
