/*
 * Sends a server host and port to the lock. The text payload appends the phone, an open flag byte,
 * the host padded with "#" to 50 characters, and the port as four hex digits. The protobuf request
 * carries host, port and index. The index is stored here in mIndex through the overridden
 * accessors.
 */
package com.dorsario.lock.command;

import android.text.TextUtils;

import com.dorsario.lock.TSLDeviceSet;
import com.dorsario.lock.bluetooth.BaseLockPacket;

import java.util.Date;

public class ServerConfigCommand extends BaseLockPacket {

    private String host;
    private String port;

    /**
     * Encoded inverted: true gives "00" and false gives "01".
     */
    private boolean isOpen;
    private String mPhone;
    private String mIndex;

    protected ServerConfigCommand() {
        super(null, null);
    }

    /**
     * Pads in place, so the host field itself grows to 50 characters. Hosts of 50 or more
     * characters, and null or empty hosts, are returned unchanged.
     */
    private String getPaddedHost() {
        if (!TextUtils.isEmpty(host) && host.length() < 50) {
            int len = host.length();
            for (int i = 0; i < 50 - len; i++)
                host += "#";
        }
        return host;
    }

    /**
     * Rewrites port in place from decimal to hex, zero-padded to four digits, so "8080" gives
     * "1f90". Afterwards the field holds the hex text. A port that does not parse as decimal keeps
     * its old text.
     */
    private String getPort() {
        try {
            port = "" + Integer.toHexString(Integer.parseInt(port));
        } catch (Exception e) {
        }
        if (!TextUtils.isEmpty(port) && port.length() < 4) {
            int len = port.length();
            for (int i = 0; i < 4 - len; i++)
                port = "0" + port;
        }
        return port;
    }

    @Override
    protected byte[] getEmptyPayload() {
        TSLDeviceSet.TSLServerNetConfigRequest.Builder builder = TSLDeviceSet.TSLServerNetConfigRequest.newBuilder();
        builder.setHost(host);
        builder.setPort(Integer.valueOf(port));
        builder.setIndex(Integer.valueOf(getIndex()));
        return builder.build().toByteArray();
    }

    @Override
    protected String getPayloadText() {
        StringBuilder builder = new StringBuilder(120);
        builder.append(getPrefix())
                .append(getUUID())
                .append(getSecret())
                .append(getTime())
                .append(getIndex())
                .append(getSuffix())
                .append(getPhone())
                .append(isOpen ? "00" : "01")
                .append(getPaddedHost())
                .append(getPort());
        return builder.toString();
    }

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
