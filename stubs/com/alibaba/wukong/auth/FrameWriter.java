// Stand-in for the IM SDK's secure-session (wtls) layer used by the "lws" transport: frames, auth handshake, ping/pong and control frames, without the SDK's encryption.
package com.alibaba.wukong.auth;

import java.nio.ByteBuffer;

/**
 * Lays a frame out for the socket; the buffer's array is exactly the frame.
 */
public class FrameWriter {
    public static ByteBuffer toBuffer(DataFrame frame) {
        byte[] payload = frame.getPayload();
        ByteBuffer buffer = ByteBuffer.allocate(5 + payload.length);
        buffer.put(frame.getType());
        buffer.putInt(payload.length);
        buffer.put(payload);
        buffer.flip();
        return buffer;
    }
}
