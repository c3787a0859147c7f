/*
 * Sends a single on/off flag to the lock. In the text form the flag is encoded as "01" or "00"
 * after the time and index. In the protobuf request it is sent as a boolean.
 */
package com.dorsario.lock.command;

import com.dorsario.lock.TSLDeviceSet;
import com.dorsario.lock.bluetooth.BaseLockPacket;

import java.util.Date;

public class EmployeeSetCommand extends BaseLockPacket {

    /**
     * Both payload builders read this field, so the text and protobuf forms carry the same value.
     */
    private boolean flag;

    protected EmployeeSetCommand() {
        super(null, null);
    }

    @Override
    protected byte[] getEmptyPayload() {
        TSLDeviceSet.TSLTKEmployeeSetRequest.Builder builder
                = TSLDeviceSet.TSLTKEmployeeSetRequest.newBuilder();
        builder.setIndex(Integer.valueOf(getIndex()));
        builder.setFlag(flag);
        return builder.build().toByteArray();
    }

    @Override
    protected String getPayloadText() {
        StringBuilder builder = new StringBuilder(64);
        builder.append(getPrefix())
                .append(getUUID())
                .append(getSecret())
                .append(getTime())
                .append(getIndex())
                .append(flag ? "01" : "00")
                .append(getSuffix());
        return builder.toString();

    }

    @Override
    protected String getTime() {
        // Uses mdHmFormat rather than ymdHmFormat, and takes the time when the payload is built.
        return mdHmFormat.format(new Date());
    }
}
