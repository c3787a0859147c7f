// Stand-in for the IM SDK's secure-session (wtls) layer used by the "lws" transport: frames, auth handshake, ping/pong and control frames, without the SDK's encryption.
package com.alibaba.wukong.auth;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The client's opening frame: label, label hash, user agent and, to resume, the session id.
 */
public class AuthFrame extends DataFrame {
    private final byte[] sessionTicket;

    AuthFrame(String label, byte[] hash, String agent, byte[] sessionTicket) {
        super(AUTH, null);
        this.sessionTicket = sessionTicket;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            out.writeUTF(label != null ? label : "");
            out.writeShort(hash != null ? hash.length : 0);
            if (hash != null) {
                out.write(hash);
            }
            out.writeUTF(agent != null ? agent : "");
            out.writeShort(sessionTicket != null ? sessionTicket.length : 0);
            if (sessionTicket != null) {
                out.write(sessionTicket);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        setPayload(bytes.toByteArray());
    }

    /** The id of the session being resumed, null for a new session. */
    public byte[] getSessionTicket() {
        return sessionTicket;
    }
}
