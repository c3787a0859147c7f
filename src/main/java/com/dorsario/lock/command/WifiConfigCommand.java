/*
 * Sends a Wi-Fi SSID and password to the lock. The text payload pads the SSID to 30 characters and
 * the password to 14 characters with "#". The protobuf request sends both unpadded.
 */
package com.dorsario.lock.command;

import android.text.TextUtils;

import com.dorsario.lock.TSLDeviceSet;
import com.dorsario.lock.bluetooth.BaseLockPacket;

import java.util.Date;

public class WifiConfigCommand extends BaseLockPacket {
    private String mSsid, passwordRaw;

    @Override
    protected byte[] getEmptyPayload() {
        TSLDeviceSet.TSLWIFISetRequest.Builder builder = TSLDeviceSet.TSLWIFISetRequest.newBuilder();
        builder.setIndex(Integer.valueOf(getIndex()));
        builder.setPassword(passwordRaw);
        builder.setSsid(mSsid);
        return builder.build().toByteArray();
    }

    protected WifiConfigCommand() {
        super(null, null);
    }

    @Override
    protected String getPayloadText() {
        StringBuilder builder = new StringBuilder(94);
        builder.append(getPrefix())
                .append(getUUID())
                .append(getSecret())
                .append(getTime())
                .append(getIndex())
                .append(getSuffix())
                .append(getSsid())
                .append(getPassword())
                .append("00");
        return builder.toString();
    }

    /**
     * Pads a null or short password to 14 characters, so null yields fourteen "#". Passwords of 14
     * or more characters pass unchanged.
     */
    public String getPassword() {
        String result = passwordRaw;
        if (TextUtils.isEmpty(result) || result.length() < 14) {
            StringBuilder builder = new StringBuilder(14);
            if (result != null)
                builder.append(result);
            while (builder.length() < 14) {
                builder.append("#");
            }
            result = builder.toString();
        }
        return result;
    }

    /**
     * Unlike getPassword, this returns a null or empty SSID as it is instead of padding it. SSIDs
     * of 30 or more characters are also unchanged, while "home" becomes "home" followed by 26 "#".
     */
    public String getSsid() {
        String result = mSsid;
        if (!TextUtils.isEmpty(result) && result.length() < 30) {
            StringBuilder builder = new StringBuilder(30);
            if (result != null)
                builder.append(result);
            while (builder.length() < 30) {
                builder.append("#");
            }
            result = builder.toString();
        }
        return result;
    }

    @Override
    protected String getTime() {
        return ymdHmFormat.format(new Date());
    }
}
