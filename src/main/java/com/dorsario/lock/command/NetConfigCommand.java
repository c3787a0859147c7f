/*
 * Carries network settings to the lock: a DHCP switch plus IP, gateway, mask and DNS. The text
 * payload appends a phone field, a DHCP byte and each address turned into hex octets by
 * toHexAddress. getEmptyPayload puts the same values into a protobuf request as dotted strings and
 * sends empty strings for nulls. The index is held here in mIndex, not in the base class. Until
 * setIndex has been called, getIndex returns null and Integer.valueOf throws while the protobuf
 * request is built.
 */
package com.dorsario.lock.command;

import android.text.TextUtils;

import com.dorsario.lock.TSLDeviceSet;
import com.dorsario.lock.bluetooth.BaseLockPacket;

import java.util.Date;

public class NetConfigCommand extends BaseLockPacket {

    private boolean dhcp;
    private String ip, gateway, mask, dns;

    private String mPhone;
    private String mIndex;

    protected NetConfigCommand() {
        super(null, null);
    }

    private String toHexAddress(String add) {
        String result = "00000000";
        if (!TextUtils.isEmpty(add)) {
            StringBuffer sb = new StringBuffer();
            String[] str = add.split("\\.");
            for (String s : str) {
                String value = "";
                try {
                    value = "" + Integer.toHexString(new Integer(s));
                } catch (Exception e) {
                }
                int len = value.length();
                if (len < 2) {
                    for (int i = 0; i < 2 - len; i++)
                        value = "0" + value;
                }
                sb.append(value);
            }
            result = sb.toString();
        }
        return result;
    }

    @Override
    protected byte[] getEmptyPayload() {
        TSLDeviceSet.TSLNetConfigRequest.Builder builder = TSLDeviceSet.TSLNetConfigRequest.newBuilder();
        builder.setIndex(Integer.valueOf(getIndex()));
        // The protobuf field is an int, so the flag becomes 1 or 0.
        builder.setDhcp(dhcp ? 1 : 0);
        builder.setIpAddress(ip == null ? "" : ip);
        builder.setGateway(gateway == null ? "" : gateway);
        builder.setMask(mask == null ? "" : mask);
        builder.setDns(dns == null ? "" : dns);

        return builder.build().toByteArray();
    }

    @Override
    protected String getPayloadText() {
        StringBuilder builder = new StringBuilder(98);
        builder.append(getPrefix())
                .append(getUUID())
                .append(getSecret())
                .append(getTime())
                .append(getIndex())
                .append(getSuffix())
                .append(getPhone())
                .append(dhcp ? "01" : "00")
                .append(toHexAddress(getIp()))
                .append(toHexAddress(getGateway()))
                .append(toHexAddress(getMask()))
                .append(toHexAddress(getDns()));
        return builder.toString();
    }

    public String getDns() {
        return dns;
    }

    public String getGateway() {
        return gateway;
    }

    public String getIp() {
        return ip;
    }

    public String getMask() {
        return mask;
    }

    /**
     * Overrides the base accessors so the index lives in this instance's mIndex.
     */
    @Override
    public String getIndex() {
        return mIndex;
    }

    @Override
    public void setIndex(String index) {
        mIndex = index;
    }

    public String getPhone() {
        return mPhone;
    }

    @Override
    protected String getTime() {
        return ymdHmFormat.format(new Date());
    }
}
