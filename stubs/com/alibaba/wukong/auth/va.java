// Stand-in for the IM SDK's secure-session (wtls) layer used by the "lws" transport: frames, auth handshake, ping/pong and control frames, without the SDK's encryption.
package com.alibaba.wukong.auth;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The byte sink of the binary packer (ra).
 */
public class va {
    private final DataOutputStream out;

    public va(DataOutputStream out) {
        this.out = out;
    }

    public void writeByte(int b) throws IOException {
        out.writeByte(b);
    }

    public void writeShort(int s) throws IOException {
        out.writeShort(s);
    }

    public void writeInt(int i) throws IOException {
        out.writeInt(i);
    }

    public void writeLong(long l) throws IOException {
        out.writeLong(l);
    }

    public void writeFloat(float f) throws IOException {
        out.writeFloat(f);
    }

    public void writeDouble(double d) throws IOException {
        out.writeDouble(d);
    }

    public void write(byte[] b) throws IOException {
        out.write(b);
    }

    public void close() throws IOException {
        out.close();
    }
}
