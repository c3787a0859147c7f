/*
 * Builds a status query with the same layout as QueryDataCommand: the secret twice and then the
 * time in text, and only the index in protobuf. It differs only in the base constructor's second
 * argument.
 */
package com.dorsario.lock.command;

import com.dorsario.lock.TSLPublic;
import com.dorsario.lock.bluetooth.BaseLockPacket;

import java.util.Date;

public class QueryStatusCommand extends BaseLockPacket {

    public QueryStatusCommand(String secret) {
        super(secret, "55");
    }

    @Override
    protected byte[] getEmptyPayload() {
        TSLPublic.TSLCommonDataRequest.Builder builder = TSLPublic.TSLCommonDataRequest.newBuilder();
        builder.setIndex(Integer.valueOf(getIndex()));
        return builder.build().toByteArray();
    }

    @Override
    protected String getPayloadText() {
        StringBuilder builder = new StringBuilder(48);
        builder.append(getPrefix())
                .append(getUUID())
                .append(getSecret())
                .append(getSecret())
                .append(getTime())
                .append(getSuffix());
        return builder.toString();
    }

    @Override
    protected String getTime() {
        return ymdHmFormat.format(new Date());
    }
}
