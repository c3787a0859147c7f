package com.calrovia.ble.b.c;

import app.device.parse.ByteUtils;
import app.device.parse.PacketParser;

import com.calrovia.ble.bean.constant.PacketProfile;

/**
 * Frames of the WeChat BLE protocol the bands speak on service FEE7:
 * <pre>
 * 0xFE  version 0x01  length (2 bytes, whole frame)  command (2)  sequence (2)  payload
 * </pre>
 * Commands from the band: auth 0x2711, data 0x2712, init 0x2713; answers from the phone add
 * 0x2710 (0x4E21, 0x4E22, 0x4E23); the phone pushes with 0x7531. A data payload is one band
 * packet: its first byte is the packet's command value.
 */
public class WechatFrame {
    public static final int HEADER = 8;
    public static final int AUTH_REQUEST = 0x2711;
    public static final int SEND_DATA_REQUEST = 0x2712;
    public static final int INIT_REQUEST = 0x2713;
    public static final int AUTH_RESPONSE = 0x4E21;
    public static final int SEND_DATA_RESPONSE = 0x4E22;
    public static final int INIT_RESPONSE = 0x4E23;
    public static final int PUSH_DATA = 0x7531;

    public static byte[] frame(int command, int sequence, byte[] payload) {
        int len = HEADER + (payload != null ? payload.length : 0);
        byte[] out = new byte[len];
        out[0] = (byte) 0xFE;
        out[1] = 0x01;
        out[2] = (byte) (len >> 8);
        out[3] = (byte) len;
        out[4] = (byte) (command >> 8);
        out[5] = (byte) command;
        out[6] = (byte) (sequence >> 8);
        out[7] = (byte) sequence;
        if (payload != null) {
            System.arraycopy(payload, 0, out, HEADER, payload.length);
        }
        return out;
    }

    /** The command of a whole frame, or -1 when the bytes are not one. */
    public static int command(byte[] frame) {
        if (frame == null || frame.length < HEADER || (frame[0] & 0xff) != 0xFE) {
            return -1;
        }
        int len = ((frame[2] & 0xff) << 8) | (frame[3] & 0xff);
        if (len != frame.length) {
            return -1;
        }
        return ((frame[4] & 0xff) << 8) | (frame[5] & 0xff);
    }

    public static int sequence(byte[] frame) {
        return ((frame[6] & 0xff) << 8) | (frame[7] & 0xff);
    }

    public static byte[] payload(byte[] frame) {
        return ByteUtils.copyRange(frame, HEADER, frame.length);
    }

    /** The payload of a frame as hex, "" when there is none or the bytes are no frame. */
    public static String payloadHex(byte[] frame) {
        if (command(frame) < 0 || frame.length == HEADER) {
            return "";
        }
        return ByteUtils.toHexString(payload(frame));
    }

    /** The profile of a band packet from its command value in hex ("8B"). */
    public static PacketProfile profileOf(String packetCode) {
        if (packetCode == null || packetCode.length() == 0) {
            return PacketProfile.UNKNOWN;
        }
        try {
            return PacketParser.profileFromCommand(Integer.parseInt(packetCode, 16));
        } catch (NumberFormatException e) {
            return PacketProfile.UNKNOWN;
        }
    }

    /** Whether a profile is a packet of the band's own protocol. */
    public static boolean isBandPacket(PacketProfile profile) {
        return profile != null && profile != PacketProfile.UNKNOWN;
    }

    /**
     * The phone's answer to a data frame: a data response carrying the packet code and whether it
     * was taken (1) or not (0).
     */
    public static byte[] dataResponse(String data, boolean accepted, String packetCode) {
        byte code = 0;
        if (packetCode != null && packetCode.length() == 2) {
            code = (byte) Integer.parseInt(packetCode, 16);
        }
        return frame(SEND_DATA_RESPONSE, 0, new byte[]{code, (byte) (accepted ? 1 : 0)});
    }
}
