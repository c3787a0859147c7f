/*
 * Builds the packet for command code "03". The protobuf request carries only the index. The
 * plain-text form carries the UUID, the secret and the current time, formatted with the base
 * class's ymdHmFormat.
 */
package com.dorsario.lock.command;

import com.dorsario.lock.TSLPublic;
import com.dorsario.lock.bluetooth.BaseLockPacket;

import java.util.Date;

public class ClearCommand extends BaseLockPacket {

    /**
     * 封包
     */
    public ClearCommand(String uuid) {
        super(uuid, "03");
    }

    @Override
    protected byte[] getEmptyPayload() {
        TSLPublic.TSLCommonDataRequest.Builder builder = TSLPublic.TSLCommonDataRequest.newBuilder();
        builder.setIndex(Integer.valueOf(getIndex()));
        return builder.build().toByteArray();
    }

    @Override
    protected String getTime() {
        return ymdHmFormat.format(new Date());
    }

    @Override
    protected String getPayloadText() {
        // 明文
        StringBuilder s = new StringBuilder(48);
        // Six zeros fill the index slot of the text form, while getEmptyPayload still sends the
        // real index in the protobuf request.
        s.append(getPrefix())
                .append(getUUID())
                .append(getSecret())
                .append(getTime())
                .append("000000")
                .append(getSuffix());
        return s.toString();
    }

}
