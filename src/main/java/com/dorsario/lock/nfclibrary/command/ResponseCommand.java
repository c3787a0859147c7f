/*
 * Wraps a reply payload in a three-byte header: byte 0 is 1, byte 1 is a frame type chosen by
 * setType, byte 2 is the payload length, and the payload follows. For example, a six-byte payload
 * becomes nine bytes with 6 at index 2.
 */
package com.dorsario.lock.nfclibrary.command;

import com.dorsario.lock.nfclibrary.controller.NfcController;
import com.dorsario.lock.nfclibrary.helper.OpenState;

/**
 * 指令应答
 */
public class ResponseCommand extends BaseCommand {

    private static final byte[] defaultFrame =
            {1, 2, 6,           //TLV
                    10, 10, 10, 10, 10, 10}; // 10 重试
    /**
     * Ready-made frame returned at once while a type-1 request is handled in the background.
     */
    private static final byte[] WAITING =
            {1, 4, 6,           //TLV
                    11, 11, 11, 11, 11, 11}; // 11 等待

    public ResponseCommand(byte[] value) {
        super(value);
        byte valueLength = (byte) (value.length & 0xFF);
        byte[] responseCommand = new byte[valueLength + 3];
        System.arraycopy(value, 0, responseCommand, 3, valueLength);
        responseCommand[2] = valueLength;
        data = responseCommand;
    }

    public static byte[] getWaitingFrame() {
        return WAITING;
    }

    @Override
    public byte getType() {
        return data[1];
    }

    /**
     * Sets the type in place and returns the same array, so the frame is changed rather than
     * copied.
     */
    @Override
    public byte[] getReply(byte type) {
        setType(type);
        return data;
    }

    @Override
    public void setType(byte type) {
        data[0] = 0x01;
        // Types 126 (resend the last password) and 1 map to frame type 3. Type 127 (no key) maps
        // to 5 and also marks the session noKey. Unlisted types keep the old byte 1, which is 0
        // for a new frame.
        switch (type) {
            case 126:
                //重新下发密码
                data[1] = 3;
                break;
            case 127:
                //没有key
                data[1] = 5;
                NfcController.getInstance().getOpenState().openState = OpenState.State.noKey;
                break;
            case 1:
                data[1] = 3;
                break;
            case 2:
                data[1] = 4;
                break;
            case 3:
                data[1] = 4;
                break;
            case 4:
                data[1] = 7;
                break;
            case 5:
                data[1] = 7;
                break;
            case 6:
                data[1] = 8;
                break;
            default:
                break;
        }
    }

    @Override
    public byte[] getBytes() {
        return data;
    }

}
