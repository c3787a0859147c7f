/*
 * Pairs this phone with a lock. The constructor picks the base second argument from the manager
 * flag or a "DS1_" device-name prefix, then replaces the secret with secretNew. The uuid argument
 * is kept as secret2. When secret2 is not empty, it takes over as the secret in getSecret,
 * getSecretOrEmpty and the text payload. The text form encodes the phone through
 * Utils.buildDeviceName. The protobuf form sends the secret2 bytes, the digits of the country code
 * and phone, and a remark.
 */
package com.dorsario.lock.command;

import android.content.Context;
import android.text.TextUtils;

import com.google.protobuf.ByteString;
import com.dorsario.lock.TSLLocalKey;
import com.dorsario.lock.TSLPublic;
import com.dorsario.lock.bluetooth.BaseLockPacket;
import com.dorsario.lock.bluetooth.DeviceFinder;
import com.dorsario.lock.library.util.Utils;

public class PairingCommand extends BaseLockPacket {

    private final String mPhone;
    private final boolean manager;
    private final String secret2;
    private Context mContext;
    private String mCountryCode;
    private String remark;

    public PairingCommand(Context context, String deviceName, String secret, String secretNew, String uuid, boolean manager,
                          String countryCode, String phone, String remark) {
        // Manager pairing, or any device whose name starts with "DS1_", uses "08"; every other
        // case uses "09". A null deviceName throws only when manager is false, because ||
        // short-circuits.
        super(secret, manager || deviceName.startsWith("DS1_") ? "08" : "09");
        setSecret(secretNew);
        this.manager = manager;
        this.secret2 = uuid;
        mPhone = phone;
        mCountryCode = countryCode;
        this.remark = remark;
        mContext = context;
    }


    /**
     * Keeps only ASCII digits, so "+1 (555)" gives "1555". Null input returns an empty string.
     */
    private String digitsOnly(String text) {
        String number = "";
        if (text == null)
            return number;
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (ch >= '0' && ch <= '9')
                number = number + ch;
        }
        return number;
    }

    private String encodePhone(String phone) {
        // Drops the first two characters of the built name, then prefixes "00" when the
        // application type is "5" and "01" otherwise.
        phone = Utils.buildDeviceName(mContext, phone, null, 0).substring(2);
        String head = "5".equals(DeviceFinder.getApplicationType(mContext)) ? "00" : "01";
        phone = head + phone;
        return phone;
    }

    @Override
    protected byte[] getEmptyPayload() {
        int now = (int) (System.currentTimeMillis() / 1000);
        // Sends secret2 as raw bytes, not the mSecret set from secretNew.
        byte buf[] = Utils.hexToBytes(getSecretOrEmpty());
        TSLLocalKey.TSLPairingRequest.Builder builder = TSLLocalKey.TSLPairingRequest.newBuilder();
        builder.setUuid(ByteString.copyFromUtf8(getUUID()));
        builder.setSecret(ByteString.copyFrom(buf));
        builder.setManager(manager);
        builder.setDeviceType(TSLPublic.TSLDeviceType.ANDROID);
        builder.setTimestamp(now);
        builder.setCountryCode(digitsOnly(mCountryCode));
        builder.setPhone(digitsOnly(mPhone));
        builder.setRemark(this.remark == null ? "" : this.remark);
        return builder.build().toByteArray();
    }

    @Override
    protected String getPayloadText() {
        StringBuilder builder = new StringBuilder(64);
        // When no uuid was given, mSecret is appended twice.
        String secretNew = TextUtils.isEmpty(secret2) ? mSecret : secret2;
        String phone = encodePhone(mPhone);
        builder.append(getPrefix())
                .append(getUUID())
                .append(mSecret)
                .append(secretNew)
                .append(getTime())
                .append(getManager())
                .append(getSuffix())
                .append(phone);
        return builder.toString();
    }

    public String getSecretOrEmpty() {
        if (TextUtils.isEmpty(secret2))
            return "";
        return secret2;
    }

    public String getManager() {
        return manager ? "01" : "00";
    }

    @Override
    public String getSecret() {
        if (TextUtils.isEmpty(secret2))
            return mSecret;
        return secret2;
    }

}
