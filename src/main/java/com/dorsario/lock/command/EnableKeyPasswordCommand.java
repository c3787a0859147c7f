/*
 * Counterpart of the guest-key command, using code "22". The owner key is hex-decoded into the
 * password of an update request whose type is 1. It also appears as hex text between the secret
 * and the time in the plain form.
 */
package com.dorsario.lock.command;

import com.google.protobuf.ByteString;
import com.dorsario.lock.TSLLocalKey;
import com.dorsario.lock.bluetooth.BaseLockPacket;
import com.dorsario.lock.library.util.Utils;

import java.util.Date;

public class EnableKeyPasswordCommand extends BaseLockPacket {

    private final String ownerKey;

    /**
     * 封包
     */
    public EnableKeyPasswordCommand(String uuid, String secret, String key) {
        super(uuid, "22");
        setSecret(secret);
        this.ownerKey = key;
    }

    @Override
    protected byte[] getEmptyPayload() {
        byte[] bytes = Utils.hexToBytes(getOwnerKey());

        TSLLocalKey.TSLUpdateKeyPasswordRequest.Builder builder = TSLLocalKey.TSLUpdateKeyPasswordRequest.newBuilder();
        // Integer.valueOf throws NumberFormatException unless getIndex returns a decimal integer
        // string.
        builder.setIndex(Integer.valueOf(getIndex()));
        builder.setPassword(ByteString.copyFrom(bytes));
        // Type 1 is the only difference from DisableKeyPasswordCommand's request, which has the
        // same fields and sends type 0.
        builder.setType(1);
        return builder.build().toByteArray();
    }

    @Override
    protected String getPayloadText() {
        // 明文
        StringBuilder s = new StringBuilder(48);
        s.append(getPrefix())
                .append(getUUID())
                .append(getSecret())
                .append(getOwnerKey())
                .append(getTime())
                .append(getSuffix());
        return s.toString();
    }

    /**
     * 业主秘钥
     * @return
     */
    public String getOwnerKey() {
        return ownerKey;
    }

    @Override
    protected String getTime() {
        return ymdHmFormat.format(new Date());
    }

}
