// Stand-in for the IM SDK's secure-session (wtls) layer used by the "lws" transport: frames, auth handshake, ping/pong and control frames, without the SDK's encryption.
package com.alibaba.wukong.auth;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Date;

/**
 * The binary packer: writes values in MessagePack. Od/aB open and close an array, Pd/aC a map,
 * ed writes nil; the rest write one value each.
 */
public class ra {
    private final va out;

    public ra(va out) {
        this.out = out;
    }

    /** array header */
    public void Od(int size) throws IOException {
        if (size < 16) {
            out.writeByte(0x90 | size);
        } else if (size < 65536) {
            out.writeByte(0xdc);
            out.writeShort(size);
        } else {
            out.writeByte(0xdd);
            out.writeInt(size);
        }
    }

    /** array end: nothing is written */
    public void aB() {
    }

    /** map header */
    public void Pd(int size) throws IOException {
        if (size < 16) {
            out.writeByte(0x80 | size);
        } else if (size < 65536) {
            out.writeByte(0xde);
            out.writeShort(size);
        } else {
            out.writeByte(0xdf);
            out.writeInt(size);
        }
    }

    /** map end: nothing is written */
    public void aC() {
    }

    /** nil */
    public void ed() throws IOException {
        out.writeByte(0xc0);
    }

    /** string, UTF-8 */
    public void Me(String s) throws IOException {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        if (b.length < 32) {
            out.writeByte(0xa0 | b.length);
        } else if (b.length < 256) {
            out.writeByte(0xd9);
            out.writeByte(b.length);
        } else if (b.length < 65536) {
            out.writeByte(0xda);
            out.writeShort(b.length);
        } else {
            out.writeByte(0xdb);
            out.writeInt(b.length);
        }
        out.write(b);
    }

    /** binary */
    public void m(byte[] b) throws IOException {
        if (b.length < 256) {
            out.writeByte(0xc4);
            out.writeByte(b.length);
        } else if (b.length < 65536) {
            out.writeByte(0xc5);
            out.writeShort(b.length);
        } else {
            out.writeByte(0xc6);
            out.writeInt(b.length);
        }
        out.write(b);
    }

    /** integer, in the shortest form */
    public void m(long v) throws IOException {
        if (v >= -32 && v <= 127) {
            out.writeByte((int) v);
        } else if (v >= Byte.MIN_VALUE && v <= Byte.MAX_VALUE) {
            out.writeByte(0xd0);
            out.writeByte((int) v);
        } else if (v >= Short.MIN_VALUE && v <= Short.MAX_VALUE) {
            out.writeByte(0xd1);
            out.writeShort((int) v);
        } else if (v >= Integer.MIN_VALUE && v <= Integer.MAX_VALUE) {
            out.writeByte(0xd2);
            out.writeInt((int) v);
        } else {
            out.writeByte(0xd3);
            out.writeLong(v);
        }
    }

    public void a(int v) throws IOException {
        m((long) v);
    }

    public void a(short v) throws IOException {
        m((long) v);
    }

    public void a(byte v) throws IOException {
        m((long) v);
    }

    /** enum code */
    public void Nd(int v) throws IOException {
        m((long) v);
    }

    /** epoch milliseconds */
    public void d(long v) throws IOException {
        m(v);
    }

    public void a(boolean v) throws IOException {
        out.writeByte(v ? 0xc3 : 0xc2);
    }

    public void a(float v) throws IOException {
        out.writeByte(0xca);
        out.writeFloat(v);
    }

    public void f(double v) throws IOException {
        out.writeByte(0xcb);
        out.writeDouble(v);
    }

    /** date extension */
    public void b(Date date) throws IOException {
        out.writeByte(0xd7);
        out.writeByte(xa.DATE_EXT);
        out.writeLong(date.getTime());
    }
}
