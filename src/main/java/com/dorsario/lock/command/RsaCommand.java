/*
 * Builds a packet that sets an RSA key. The text form appends the phone and the key padded with
 * '#' to 250 bytes, while the protobuf request sends the index and the key. The index is kept in
 * this class through the getIndex and setIndex overrides.
 */
package com.dorsario.lock.command;

import android.text.TextUtils;

import com.dorsario.lock.TSLDeviceSet;
import com.dorsario.lock.bluetooth.BaseLockPacket;

import java.util.Date;

public class RsaCommand extends BaseLockPacket {

    /*手机号码*/
    private String mPhone;

    private String mIndex;

    private String rsaKey;

    @Override
    public String getIndex() {
        return mIndex;
    }

    @Override
    public void setIndex(String index) {
        mIndex = index;
    }

    protected RsaCommand() {
        super(null, null);
    }

    private String getPhoneNumber() {
        return mPhone;
    }

    /**
     * A key shorter than 250 characters is padded by 250 minus its UTF-8 byte count, so a 200-byte
     * ASCII key gets 50 '#'. An empty key becomes 250 '#' characters.
     */
    private String getRsa() {
        String key = rsaKey;
        try {
            byte[] bytes = key.getBytes("UTF-8");
            if (TextUtils.isEmpty(key) || key.length() >= 250) {
                for (int i = 0; i < 250; i++) {
                    key += "#";
                }
            } else {
                int length = bytes.length;
                for (int i = 0; i < (250 - length); i++) {
                    key += "#";
                }
            }
        } catch (Exception e) {

        }
        // The key field is padded on a copy, so the protobuf request carries the key unpadded.
        return key;
    }

    @Override
    protected byte[] getEmptyPayload() {
        TSLDeviceSet.TSLSetRsaRequest.Builder builder = TSLDeviceSet.TSLSetRsaRequest.newBuilder();
        builder.setIndex(Integer.valueOf(getIndex()));
        builder.setRsa(rsaKey);
        return builder.build().toByteArray();
    }

    @Override
    protected String getTime() {
        return ymdHmFormat.format(new Date());
    }

    @Override
    protected String getPayloadText() {
        // 明文
        StringBuilder s = new StringBuilder(314);
        s.append(getPrefix())
                .append(getUUID())
                .append(getSecret())
                .append(getTime())
                .append(getIndex())
                .append(getSuffix())
                .append(getPhoneNumber())
                .append(getRsa());
        return s.toString();
    }
}
