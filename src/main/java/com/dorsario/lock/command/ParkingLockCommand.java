/*
 * Queries the parking-lock type. The text payload repeats the secret twice before the time. The
 * protobuf request carries the secret as bytes converted from its hex string. The UUID comes from
 * the key entity instead of the base class.
 */
package com.dorsario.lock.command;

import com.google.protobuf.ByteString;
import com.dorsario.lock.TSLParkingLock;
import com.dorsario.lock.bluetooth.BaseLockPacket;
import com.dorsario.lock.library.util.Utils;

import java.util.Date;

public class ParkingLockCommand extends BaseLockPacket {

    public ParkingLockCommand(String secret) {
        super(secret, "07");
    }

    @Override
    protected byte[] getEmptyPayload() {
        byte[] buf = Utils.hexToBytes(getSecret());
        TSLParkingLock.TSLParkingLockTypeRequest.Builder builder = TSLParkingLock.TSLParkingLockTypeRequest.newBuilder();
        builder.setSecret(ByteString.copyFrom(buf));
        return builder.build().toByteArray();
    }


    @Override
    protected String getPayloadText() {
        StringBuilder builder = new StringBuilder(48);
        // The secret is read once and appended twice, so both copies match within one payload.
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
        return ymdHmFormat.format(new Date());
    }

    @Override
    public String getUUID() {
        return getKeyEntity().getUuid();
    }
}
