// Stand-in for the IM SDK's secure-session (wtls) layer used by the "lws" transport: frames, auth handshake, ping/pong and control frames, without the SDK's encryption.
package com.alibaba.wukong.auth;

import java.io.IOException;

/** The server refused the session handshake. */
public class AuthException extends IOException {
    public AuthException(String message) {
        super(message);
    }
}
