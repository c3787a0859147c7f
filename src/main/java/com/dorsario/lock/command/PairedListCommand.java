/*
 * Requests the lock's list of paired keys. The text payload carries the time, a six-digit
 * verification field chosen by the verify flag, and then a fixed run of zeros. The protobuf
 * request carries only the base index and the current Unix time in seconds, so verify has no
 * effect on it.
 */
package com.dorsario.lock.command;

import com.dorsario.lock.TSLLocalKey;

import java.util.Date;

import com.dorsario.lock.bluetooth.BaseLockPacket;

public class PairedListCommand extends BaseLockPacket {

    private final boolean verify;

    public PairedListCommand(String secret, boolean verify) {
        super(secret, "17");
        this.verify = verify;
    }

    @Override
    protected byte[] getEmptyPayload() {
        int now = (int) (System.currentTimeMillis() / 1000);
        TSLLocalKey.TSLKeyPairedListRequest.Builder builder
                = TSLLocalKey.TSLKeyPairedListRequest.newBuilder();
        builder.setIndex(Integer.valueOf(getIndex()));
        builder.setTimestamp(now);
        return builder.build().toByteArray();
    }

    @Override
    protected String getPayloadText() {
        StringBuilder builder = new StringBuilder(48);
        builder.append(getPrefix())
                .append(getUUID())
                .append(getSecret())
                .append(getTime())
                .append(getVerifyCode())
                .append(getSuffix())
                .append("000000000000000000000000000000000000");
        return builder.toString();
    }

    /**
     * Returns one of two fixed six-character strings; the result depends on nothing but the flag.
     */
    public String getVerifyCode() {
        return verify ? "022144" : "000000";
    }

    @Override
    protected String getTime() {
        return ymdHmFormat.format(new Date());
    }
}
