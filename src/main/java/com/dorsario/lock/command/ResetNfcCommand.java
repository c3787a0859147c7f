/*
 * Resets NFC settings with a value and two parameters. The text payload appends the raw fields and
 * ends with a literal "##". The protobuf request adds the current Unix time in seconds.
 */
package com.dorsario.lock.command;

import com.dorsario.lock.TSLDeviceSet;
import com.dorsario.lock.bluetooth.BaseLockPacket;

public class ResetNfcCommand extends BaseLockPacket {
    private String mPhone;
    private String extra;
    private String value;
    private String paramX, paramY;

    @Override
    protected byte[] getEmptyPayload() {
        int now = (int) (System.currentTimeMillis() / 1000);
        // A "##" placeholder is replaced with "0" in the field itself, so later text payloads show
        // "0". A value that still fails to parse as decimal is logged and sent as 0.
        if (value.equals("##")) value = "0";
        int ivalue = 0;
        try {
            ivalue = Integer.valueOf(value);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        TSLDeviceSet.TSLFUKAIResetNFCRequest.Builder builder
                = TSLDeviceSet.TSLFUKAIResetNFCRequest.newBuilder();
        builder.setIndex(Integer.valueOf(getIndex()));
        builder.setTimestamp(now);
        builder.setValue(ivalue);
        builder.setParamX(paramX);
        builder.setParamY(paramY);
        return builder.build().toByteArray();
    }

    protected ResetNfcCommand() {
        super(null, null);
    }

    @Override
    protected String getPayloadText() {
        StringBuilder builder = new StringBuilder(84);
        builder.append(getPrefix())
                .append(getUUID())
                .append(getSecret())
                .append(mPhone)
                .append(extra)
                .append(getSuffix())
                .append(value)
                .append(paramX)
                .append(paramY)
                .append("##");
        return builder.toString();
    }
}
