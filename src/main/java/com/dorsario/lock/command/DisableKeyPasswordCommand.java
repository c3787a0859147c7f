/*
 * Builds a command "01" packet that sends a guest key as a password update with type 0. The same
 * key travels as hex text in the plain form and as raw bytes in the protobuf request.
 */
package com.dorsario.lock.command;

import com.google.protobuf.ByteString;
import com.dorsario.lock.TSLLocalKey;
import com.dorsario.lock.bluetooth.BaseLockPacket;
import com.dorsario.lock.library.util.Utils;

import java.util.Date;

public class DisableKeyPasswordCommand extends BaseLockPacket {

    private final String guestKey;

    /**
     * 封包
     */
    public DisableKeyPasswordCommand(String uuid, String secret, String key) {
        super(uuid, "01");
        setSecret(secret);
        this.guestKey = key;
    }

    @Override
    protected byte[] getEmptyPayload() {
        // The guest key must be a hex string. For example, "0A1B" decodes to the two bytes 0x0A
        // and 0x1B, which become the password field.
        byte[] bytes = Utils.hexToBytes(getGuestKey());

        TSLLocalKey.TSLUpdateKeyPasswordRequest.Builder builder = TSLLocalKey.TSLUpdateKeyPasswordRequest.newBuilder();
        builder.setIndex(Integer.valueOf(getIndex()));
        builder.setPassword(ByteString.copyFrom(bytes));
        builder.setType(0);
        return builder.build().toByteArray();
    }

    @Override
    protected String getPayloadText() {
        // 明文
        StringBuilder s = new StringBuilder(48);
        // The guest key sits between the secret and the time, so its length shifts the position of
        // every later field in the text.
        s.append(getPrefix())
                .append(getUUID())
                .append(getSecret())
                .append(getGuestKey())
                .append(getTime())
                .append(getSuffix()
                );
        return s.toString();
    }

    public String getGuestKey() {
        return guestKey;
    }

    @Override
    protected String getTime() {
        return ymdHmFormat.format(new Date());
    }

}
