/*
 * Builds the text payload that clears a lock position. The secret appears twice, followed by a
 * fixed zero field, the position in hex and a fixed flag byte.
 */
package com.dorsario.lock.command;

import com.dorsario.lock.bluetooth.BaseLockPacket;

public class ClearLockPositionCommand extends BaseLockPacket {


    private final int mPosition;

    public ClearLockPositionCommand(String secret, int position) {
        super(secret, "54");
        mPosition = position;
    }

    @Override
    protected String getPayloadText() {
        StringBuilder builder = new StringBuilder(64);
        // Formats the position as four uppercase hex digits with zero padding, so position 26
        // gives "001A". Values above 0xFFFF produce more than four digits.
        String position = String.format("%04X", mPosition);
        String data = "01";
        builder.append(getPrefix())
                .append(getUUID())
                .append(getSecret())
                .append(getSecret())
                .append("0000")
                .append(position)
                .append(data)
                .append(getSuffix());
        return builder.toString();
    }
}
