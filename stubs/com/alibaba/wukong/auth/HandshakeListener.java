// Stand-in for the IM SDK's secure-session (wtls) layer used by the "lws" transport: frames, auth handshake, ping/pong and control frames, without the SDK's encryption.
package com.alibaba.wukong.auth;

/**
 * Told what the server's session frames mean, as {@link WtlsSession#decode} reads them.
 */
public interface HandshakeListener {
    void onHandshakeDone();

    void onHandshakeDoneNeedReAuth();

    void onServerPong();

    void onServerPing();

    void onServerControl(byte[] bytes);

    void onSessionRefresh();

    void onFailed(String reason);
}
