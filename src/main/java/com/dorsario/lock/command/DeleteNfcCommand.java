/*
 * Deletes one stored NFC card. The constructor turns a hex card index into six decimal digits.
 * Those digits feed both the text payload and the protobuf request, alongside the base index.
 */
package com.dorsario.lock.command;

import com.dorsario.lock.TSLDeviceSet;
import com.dorsario.lock.bluetooth.BaseLockPacket;

import java.util.Date;

public class DeleteNfcCommand extends BaseLockPacket {
    private String indexValue;

    public DeleteNfcCommand(String secret, String cardIndex) {
        super(secret, "68");
        // Reads hex and writes zero-padded decimal: "1A" parses to 26 and becomes "000026". A
        // string that is not hex throws NumberFormatException here.
        indexValue = String.format("%06d", Integer.parseInt(cardIndex, 16));
    }

    @Override
    protected byte[] getEmptyPayload() {
        TSLDeviceSet.TSLDeleteOneNFCRequest.Builder builder
                = TSLDeviceSet.TSLDeleteOneNFCRequest.newBuilder();
        builder.setIndex(Integer.valueOf(getIndex()));
        // Integer.valueOf drops the zero padding, so "000026" is sent as 26.
        builder.setCardIndex(Integer.valueOf(getCurrentIndex()));
        return builder.build().toByteArray();
    }

    @Override
    protected String getPayloadText() {
        StringBuilder builder = new StringBuilder(64);
        builder.append(getPrefix())
                .append(getUUID())
                .append(getSecret())
                .append(getTime())
                .append(getCurrentIndex())
                .append(getSuffix())
                .append("000000000000000000000000000000000000");
        return builder.toString();
    }


    public String getCurrentIndex() {
        return indexValue;
    }

    @Override
    protected String getTime() {
        return ymdHmFormat.format(new Date());
    }
}
