/*
 * Builds a sync payload from the secret and the device MAC address, followed by zero fields.
 */
package com.dorsario.lock.command;

import com.dorsario.lock.bluetooth.BaseLockPacket;

public class SyncCommand extends BaseLockPacket {

    public SyncCommand(String secret) {
        super(secret, "16");
    }

    @Override
    protected String getPayloadText() {
        StringBuilder builder = new StringBuilder(84);
        builder.append(getPrefix())
                .append(getUUID())
                .append(getSecret())
                .append(getMacAddress().replace(":", "").substring(2))
                .append("000000")
                .append(getSuffix())
                .append("000000000000000000000000000000000000");
        return builder.toString();
    }
}
