/*
 * Builds a command "89" status query with the same layout as QueryInfoCommand: an index-only
 * protobuf request, and a text form holding the UUID, the secret twice and the time.
 */
package com.dorsario.lock.command;

import com.dorsario.lock.TSLPublic;
import com.dorsario.lock.bluetooth.BaseLockPacket;

import java.util.Date;

public class QueryStatusCommand2 extends BaseLockPacket {

    /**
     * 封包
     */
    public QueryStatusCommand2(String uuid, String secret) {
        super(uuid, "89");
        setSecret(secret);
    }

    @Override
    protected String getTime() {
        return ymdHmFormat.format(new Date());
    }

    @Override
    protected byte[] getEmptyPayload() {
        TSLPublic.TSLCommonDataRequest.Builder builder = TSLPublic.TSLCommonDataRequest.newBuilder();
        // The index travels only in the protobuf request, since the text form has no index field.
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

}
