/*
 * Builds a reset request. The text payload holds the time, a zero index field and a trailing run
 * of zeros. The protobuf request carries only the base index. The constructor's single argument
 * goes to the base class in the secret position.
 */
package com.dorsario.lock.command;

import com.dorsario.lock.TSLPublic;
import com.dorsario.lock.bluetooth.BaseLockPacket;

import java.util.Date;

public class ResetCommand extends BaseLockPacket {

    public ResetCommand(String uuid) {
        super(uuid, "69");
    }

    @Override
    protected byte[] getEmptyPayload() {
        TSLPublic.TSLCommonDataRequest.Builder builder = TSLPublic.TSLCommonDataRequest.newBuilder();
        builder.setIndex(Integer.valueOf(getIndex()));
        return builder.build().toByteArray();
    }

    @Override
    protected String getPayloadText() {
        StringBuilder builder = new StringBuilder(64);
        builder.append(getPrefix())
                .append(getUUID())
                .append(getSecret())
                .append(getTime())
                .append("000000")
                .append(getSuffix())
                .append("000000000000000000000000000000000000");
        return builder.toString();
    }

    @Override
    protected String getTime() {
        return ymdHmFormat.format(new Date());
    }
}
