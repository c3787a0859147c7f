/*
 * Builds a command "05" unlock packet whose text ends with the phone number and whose protobuf
 * request is a local open valid from now. When a token is present, the AES key is derived from
 * that token instead of coming from the base class.
 */
package com.dorsario.lock.command;

import com.dorsario.lock.TSLLocalKey;
import com.dorsario.lock.TSLPublic;
import com.dorsario.lock.bluetooth.BaseLockPacket;
import com.dorsario.lock.library.util.Utils;

import java.util.Date;

public class OpenLockCommand extends BaseLockPacket {

    private final String mPhone;

    /**
     * 封包
     */
    public OpenLockCommand(String uuid, String phone) {
        super(uuid, "05");
        mPhone = phone;
    }

    @Override
    protected byte[] buildAesKey() {
        if (token == null) {
            return super.buildAesKey();
        }
        // The key is the request token's bytes with their last three bytes replaced by the last
        // three bytes of the hex-decoded secret. For example, a secret ending "0D0E0F" yields a
        // key ending 0D 0E 0F. Both arrays need at least three bytes.
        byte[] bytes = Utils.hexToBytes(getSecret());
        byte[] key = token.getReqToken().toByteArray();
        key[key.length-3] = bytes[bytes.length-3];
        key[key.length-2] = bytes[bytes.length-2];
        key[key.length-1] = bytes[bytes.length-1];
        return key;
    }

    @Override
    protected byte[] getEmptyPayload() {
        int currentTime = (int) (System.currentTimeMillis() / 1000);

        TSLLocalKey.TSLOpenKeyRequest.Builder builder = TSLLocalKey.TSLOpenKeyRequest.newBuilder();
        builder.setOpenType(TSLPublic.TSLOpenType.TSLLOCAL);
        // The end time is 1000 seconds after the start: a start of 5000 gives an end of 6000.
        builder.setEndTime(currentTime + 1000);
        builder.setIndex(Integer.valueOf(getIndex()));
        builder.setStartTime(currentTime);
        return builder.build().toByteArray();
    }

    @Override
    protected String getTime() {
        return ymdHmFormat.format(new Date());
    }

    @Override
    protected String getPayloadText() {
        // 明文
        StringBuilder s = new StringBuilder(64);
        s.append(getPrefix())
                .append(getUUID())
                .append(getSecret())
                .append(getTime())
                .append(getIndex())
                .append(getSuffix())
                .append(mPhone);
        return s.toString();
    }

}
