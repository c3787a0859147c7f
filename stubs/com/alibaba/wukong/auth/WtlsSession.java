// Stand-in for the IM SDK's secure-session (wtls) layer used by the "lws" transport: frames, auth handshake, ping/pong and control frames, without the SDK's encryption.
package com.alibaba.wukong.auth;

import java.nio.ByteBuffer;
import java.util.List;

/**
 * The session layer of the "lws" transport: wraps the connection's bytes in frames, opens or
 * resumes a session with an auth frame, and reads the server's frames into data and events.
 */
public class WtlsSession {
    /** Session version the server granted; 0 until the handshake is done. */
    public int version;

    private final String label;
    private final byte[] hash;
    private final String agent;
    private final String nonce;
    private SessionToken token;
    private final ByteBuffer pending = ByteBuffer.allocate(64 * 1024);

    public WtlsSession(String label, byte[] hash, String agent, String nonce) {
        this.label = label;
        this.hash = hash;
        this.agent = agent;
        this.nonce = nonce;
    }

    public void setToken(SessionToken token) {
        this.token = token;
    }

    public SessionToken getToken() {
        return token;
    }

    public byte[] getKey() {
        return hash;
    }

    public byte[] getContext() {
        return token != null ? token.getId() : new byte[0];
    }

    public AuthFrame authFrame() {
        return new AuthFrame(label, hash, agent, token != null ? token.getId() : null);
    }

    public DataFrame pingFrame() {
        return new DataFrame(DataFrame.PING, null);
    }

    /** One data frame per call; frames are not split. */
    public void encode(byte[] data, List<DataFrame> out) {
        out.add(new DataFrame(DataFrame.DATA, data));
    }

    /**
     * Reads every whole frame in buf: data payloads go to out, the rest to the listener. A frame
     * cut short waits for the next call.
     */
    public synchronized void decode(ByteBuffer buf, List<byte[]> out, HandshakeListener listener) {
        pending.put(buf);
        pending.flip();
        while (pending.remaining() >= 5) {
            pending.mark();
            byte type = pending.get();
            int len = pending.getInt();
            if (len < 0 || pending.remaining() < len) {
                pending.reset();
                break;
            }
            byte[] payload = new byte[len];
            pending.get(payload);
            dispatch(type, payload, out, listener);
        }
        pending.compact();
    }

    private void dispatch(byte type, byte[] payload, List<byte[]> out, HandshakeListener listener) {
        switch (type) {
            case DataFrame.DATA:
                out.add(payload);
                break;
            case DataFrame.AUTH_OK:
            case DataFrame.AUTH_OK_REAUTH:
                // payload: session version (1 byte) then the session id
                int granted = payload.length > 0 ? payload[0] & 0xff : 0;
                byte[] id = new byte[Math.max(0, payload.length - 1)];
                System.arraycopy(payload, Math.min(1, payload.length), id, 0, id.length);
                version = granted;
                token = new SessionToken(id, granted);
                if (type == DataFrame.AUTH_OK) {
                    listener.onHandshakeDone();
                } else {
                    listener.onHandshakeDoneNeedReAuth();
                }
                break;
            case DataFrame.PING:
                listener.onServerPing();
                break;
            case DataFrame.PONG:
                listener.onServerPong();
                break;
            case DataFrame.CONTROL:
                listener.onServerControl(payload);
                break;
            case DataFrame.REFRESH:
                token = null;
                listener.onSessionRefresh();
                break;
            case DataFrame.FAIL:
                listener.onFailed(new String(payload));
                break;
            default:
                listener.onFailed("unknown frame " + type);
        }
    }
}
