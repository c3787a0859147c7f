/*
 * Builds a command "67" packet. The protobuf request holds only the index. The text form carries
 * the UUID, the secret twice and the time, but no index.
 */
package com.dorsario.lock.command;

import com.dorsario.lock.TSLPublic;
import com.dorsario.lock.bluetooth.BaseLockPacket;

import java.util.Date;

public class QueryInfoCommand extends BaseLockPacket {


    /**
     * 封包
     */
    public QueryInfoCommand(String uuid, String secret) {
        super(uuid, "67");
        setSecret(secret);
    }

    @Override
    protected byte[] getEmptyPayload() {
        TSLPublic.TSLCommonDataRequest.Builder builder = TSLPublic.TSLCommonDataRequest.newBuilder();
        // Integer.valueOf needs getIndex to return a decimal integer string; otherwise it throws
        // NumberFormatException.
        builder.setIndex(Integer.valueOf(getIndex()));
        return builder.build().toByteArray();
    }

    @Override
    protected String getPayloadText() {
        // 明文
        StringBuilder s = new StringBuilder(48);
        s.append(getPrefix())
                .append(getUUID())
                .append(getSecret())
                .append(getSecret())
                .append(getTime())
                .append(getSuffix());
        return s.toString();
    }

    @Override
    protected String getTime() {
        return ymdHmFormat.format(new Date());
    }

}
