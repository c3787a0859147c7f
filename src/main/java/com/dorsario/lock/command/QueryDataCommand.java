/*
 * Builds a data query. The text payload holds the secret twice and then the time, with no index.
 * The protobuf request carries only the base index.
 */
package com.dorsario.lock.command;

import com.dorsario.lock.TSLPublic;
import com.dorsario.lock.bluetooth.BaseLockPacket;

import java.util.Date;

public class QueryDataCommand extends BaseLockPacket {

    public QueryDataCommand(String secret) {
        super(secret, "51");
    }

    @Override
    protected byte[] getEmptyPayload() {
        TSLPublic.TSLCommonDataRequest.Builder builder = TSLPublic.TSLCommonDataRequest.newBuilder();
        // Integer.valueOf throws NumberFormatException if the base index is null or not decimal.
        builder.setIndex(Integer.valueOf(getIndex()));
        return builder.build().toByteArray();
    }


    @Override
    protected String getPayloadText() {
        StringBuilder builder = new StringBuilder(48);
        String data = getSecret();
        builder.append(getPrefix())
                .append(getUUID())
                .append(data)
                .append(data)
                .append(getTime())
                .append(getSuffix());
        return builder.toString();
    }

    @Override
    protected String getTime() {
        // The time is taken when the payload is built, not at construction.
        return ymdHmFormat.format(new Date());
    }
}
