// Stand-in for the IM SDK's secure-session (wtls) layer used by the "lws" transport: frames, auth handshake, ping/pong and control frames, without the SDK's encryption.
package com.alibaba.wukong.auth;

/**
 * An enum that the binary codec writes as its code zb() instead of its name.
 */
public interface pa {
    int zb();
}
