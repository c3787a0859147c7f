/*
 * Builds a server network configuration packet from a phone number, a product key, a host and a
 * port. The text form appends fixed-width fields: the product key and host at 32 characters each,
 * and the port as 4 hex digits. The padding getters store their results back into the fields, so
 * getEmptyPayload reads whatever form the fields hold when it runs.
 */
package com.dorsario.lock.command;

import android.text.TextUtils;

import com.dorsario.lock.TSLDeviceSet;
import com.dorsario.lock.bluetooth.BaseLockPacket;

import java.util.Date;

public class ProductKeyServerConfigCommand extends BaseLockPacket {

    /*手机号码*/
    private String mPhone;

    /**
     * Index kept in this class: the getIndex and setIndex overrides bypass the base class's
     * storage.
     */
    private String mIndex;

    //网络配置
    private String host;
    private String port;
    private String productKey;

    @Override
    public String getIndex() {
        return mIndex;
    }

    @Override
    public void setIndex(String index) {
        this.mIndex = index;
    }

    public String getPhone() {
        return mPhone;
    }


    protected ProductKeyServerConfigCommand() {
        super(null, null);
    }

    /**
     * A non-empty key is padded with '#' to 32 characters, or cut to its first 32. An empty string
     * becomes 32 '0' characters.
     */
    private String getProductKey() {
        if (!TextUtils.isEmpty(productKey)) {
            if (productKey.length() < 32) {
                int length = productKey.length();
                for (int i = 0; i < (32 - length); i++) {
                    productKey += "#";
                }
            } else {
                productKey = productKey.substring(0, 32);
            }
        } else {
            for (int i = 0; i < 32; i++) {
                productKey += "0";
            }
        }
        return productKey;
    }

    /**
     * The decimal port is rewritten as lowercase hex and left-padded with zeros to four digits:
     * "8080" becomes "1f90", and "80" becomes "50" and then "0050". Text that does not parse as an
     * integer is kept as it is. The result is stored back into port.
     */
    private String getPort() {
        try {
            port = "" + Integer.toHexString(Integer.parseInt(port));
        } catch (Exception e) {

        }
        if (!TextUtils.isEmpty(port) && port.length() < 4) {
            int length = port.length();
            for (int i = 0; i < (4 - length); i++) {
                port = "0" + port;
            }
        } else if (TextUtils.isEmpty(port)) {
            for (int i = 0; i < 4; i++) {
                port += "0";
            }
        }
        return port;
    }

    /**
     * Follows the same rules as getProductKey: '#' up to 32 characters, truncation past 32, and
     * '0' fill for an empty string.
     */
    private String padHost() {
        if (!TextUtils.isEmpty(host) && host.length() < 32) {
            int length = host.length();
            for (int i = 0; i < (32 - length); i++) {
                host += "#";
            }
        } else if (!TextUtils.isEmpty(host)) {
            host = host.substring(0, 32);
        } else {
            for (int i = 0; i < 32; i++) {
                host += "0";
            }
        }
        return host;
    }

    @Override
    protected byte[] getEmptyPayload() {
        TSLDeviceSet.TSLServerNetConfigRequest.Builder builder = TSLDeviceSet.TSLServerNetConfigRequest.newBuilder();
        builder.setHost(host);
        builder.setPort(Integer.valueOf(port));
        builder.setIndex(Integer.valueOf(getIndex()));
        builder.setProductKey(productKey);
        return builder.build().toByteArray();
    }

    @Override
    protected String getTime() {
        return ymdHmFormat.format(new Date());
    }

    @Override
    protected String getPayloadText() {
        // 明文
        StringBuilder s = new StringBuilder(132);
        s.append(getPrefix())
                .append(getUUID())
                .append(getSecret())
                .append(getTime())
                .append(getIndex())
                .append(getSuffix())
                .append(getPhone())
                .append(getProductKey())
                .append(padHost())
                .append(getPort())
        ;
        return s.toString();
    }

}
