/*
 * Builds a command "07" packet. The protobuf request carries only the hex-decoded secret, with no
 * index. The text form repeats the secret twice before the time.
 */
package com.dorsario.lock.command;

import com.google.protobuf.ByteString;
import com.dorsario.lock.TSLParkingLock;
import com.dorsario.lock.bluetooth.BaseLockPacket;
import com.dorsario.lock.library.util.Utils;

import java.util.Date;

public class ParkingTypeCommand extends BaseLockPacket {



    /**
     * 封包
     */
    public ParkingTypeCommand(String uuid) {
        super(uuid, "07");
    }

    @Override
    protected byte[] getEmptyPayload() {
        // The secret must be a hex string, because its decoded bytes are sent as the request's
        // secret field.
        byte[] bytes = Utils.hexToBytes(getSecret());
        TSLParkingLock.TSLParkingLockTypeRequest.Builder builder = TSLParkingLock.TSLParkingLockTypeRequest.newBuilder();
        builder.setSecret(ByteString.copyFrom(bytes));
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
