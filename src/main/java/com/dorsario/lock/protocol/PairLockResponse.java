/*
 * Holds the result of pairing with a lock, filled from either a protobuf TSLPairingResponse or a
 * text reply with markers, and read back through getters. On the text path, isFinished decides
 * when the reply is complete. parseResultCode then finds SUCC, reads fields at fixed offsets, and
 * scans the token, immediate value and flag between the ***, $$$ and @@@ markers. On the protobuf
 * path, parseProtobuf copies the message fields and sets inherited ones through superclass
 * setters. It returns 3002 for bytes that fail to decode, and the text path returns 100004 when
 * too little precedes SUCC.
 */
package com.dorsario.lock.protocol;

import android.util.Log;

import com.google.protobuf.InvalidProtocolBufferException;
import com.dorsario.lock.TSLLocalResponse;
import com.dorsario.lock.bluetooth.LockManager;
import com.dorsario.lock.library.util.Utils;

/**
 * 配对结果的解析，支持字符串与protobuf两种返回格式
 */

public class PairLockResponse extends OpenLockResponse {
    private String tokenText;
    private String mName;
    private String softwareVersion;
    private String secret;
    private String keyIdentifier;
    private int flag;
    private String flagString;
    private long extraFlag;
    private String sdkVersion;
    private String model;
    private String adminFlag;
    private int immediate;
    private String deviceId;
    private String hardwareVersion;
    /** The state of the last connection to the lock; 0 while it was never found. */
    private int connectState;

    public PairLockResponse(String mac) {
        super(mac);
    }

    public int getConnectState() {
        return connectState;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public long getExtraFlag() {
        return extraFlag;
    }

    public int getFlag() {
        return flag;
    }

    public String getModel() {
        return model;
    }

    public String getName() {
        return mName;
    }

    public String getSecret() {
        return secret;
    }

    public String getTokenText() {
        return tokenText;
    }

    public int getImmediate() {
        return immediate;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getKeyIdentifier() {
        return keyIdentifier;
    }

    /**
     * True when any bit of f is set in flag: flag 0x1A with f 0x08 gives true.
     */
    public boolean hasFlag(int f) {
        return (flag & f) != 0;
    }

    // flag @@@封闭区间解析
    private void parseFlagHeader(String msg) {
        // Reads eight hex digits framed by the first two @@@ markers, so "@@@0000001A@@@" gives
        // flagString 0000001A and flag 26. Replies under 81 characters, or whose 11 characters
        // after the first @@@ don't end in @@@, leave flag unchanged. Eight digits above 7FFFFFFF
        // make parseInt throw.
        if (msg.length() < 81) {
            return;
        }
        int start = msg.indexOf("@@@");
        if (start < 0) {
            return;
        }
        String flagEnd = msg.substring(start + 3, start + 14);
        if (flagEnd.endsWith("@@@")) {
            this.flagString = flagEnd.substring(0, 8);
            this.flag = Integer.parseInt(this.flagString, 16);
        }
    }

    // 解析$$$与@@@之间的十六进制数值
    private void parseImmediate(String msg) {
        // The closing @@@ here is the same first @@@ that parseFlagHeader opens with, so
        // "***ab$$$0A@@@..." gives immediate 10. Needs at least 84 characters; missing or reversed
        // markers leave immediate unchanged.
        if (msg.length() < 84) {
            return;
        }
        int start = msg.indexOf("$$$");
        int end = msg.indexOf("@@@");
        if (start >= 0 && end > 0 && end > start) {
            String immediateV = msg.substring(start + 3, end);
            this.immediate = Integer.parseInt(immediateV, 16);
        }
    }

    // 解析***与$$$之间的token
    private void parseToken(String msg) {
        // Same 84-character minimum as parseImmediate; for "***ab$$$0A@@@..." tokenText becomes
        // "ab".
        if (msg.length() < 84) {
            return;
        }
        int start = msg.indexOf("***");
        int end = msg.indexOf("$$$");
        if (start >= 0 && end > 0 && end > start) {
            tokenText = msg.substring(start + 3, end);
        }
    }

    public void setTokenText(String tokenText) {
        this.tokenText = tokenText;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setKeyIdentifier(String keyIdentifier) {
        this.keyIdentifier = keyIdentifier;
    }

    public void setSoftwareVersion(String softwareVersion) {
        this.softwareVersion = softwareVersion;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setExtraFlag(long extraFlag) {
        this.extraFlag = extraFlag;
    }


    @Override
    protected int parseProtobuf(byte[] data) {
        TSLLocalResponse.TSLPairingResponse response = null;
        try {
            response = TSLLocalResponse.TSLPairingResponse.parseFrom(data);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
            // 3002 reports bytes that are not a valid TSLPairingResponse, and no field is changed.
            return 3002;
        }
        if (null != response) {
            if (LockManager.isDebugEnabled())
                Log.i("BluetoothGatt", "doParseProtocbuf: " + response.toString());
            // chipId is set to the hex form of the raw chip id bytes.
            String nameStr = Utils.bytesToHex(response.getChipId().toByteArray());
            chipId = nameStr;
            immediate = response.getImmediate();

            softwareVersion = response.getVersion() + "";
            hardwareVersion = response.getHardwareVersion() + "";
            keyIdentifier = response.getKeyIdentifier() + "";
            flag = response.getFeatureFlag();
            // Admin state and index become strings: true gives "01", and index 7 gives "0007".
            setManager(response.getIsAdmin() ? "01" : "00");
            setMacAddressIndex(String.format("%04d", Integer.valueOf(response.getIndex())));
            setLockCategory(response.getKeyCate() + "");
            setBatteryLife(response.getKeyBatV());
            extraFlag = response.getExtraFlag();

            sdkVersion = response.getSdkVersion() + "";
            model = response.getModel();
            deviceId = response.getDeviceId();

            minAdminPassword = response.getMinAdminPassword();
        }
        return response.getResponseCode();
    }

    @Override
    public String toString() {
        // Labels differ from the field names: mLockType shows keyIdentifier, and
        // mLockSoftwareVersion shows softwareVersion.
        return "PairLockResponse{" +
                "mName='" + mName + '\'' +
                ", mSecret='" + secret + '\'' +
                ", mLockSoftwareVersion='" + softwareVersion + '\'' +
                ", mLockType='" + keyIdentifier + '\'' +
                ", mFlag='" + flag + '\'' +
                ", mExtraFlag='" + extraFlag + '\'' +
                "} " + super.toString();
    }

    @Override
    protected boolean isFinished(String data) {
        // MSUCC or USUCC must match case, while FAIL is matched in any letter case.
        if (data.contains("MSUCC")) {
            return true;
        } else if (data.contains("USUCC")) {
            return true;
        } else if (data.toUpperCase().contains("FAIL")) {
            return true;
        }
        return false;
    }

    /**
     * Offsets are relative to the first "SUCC". The secret is the six characters ending one before
     * it, the software version the two right after it, and the key identifier the next three.
     * Returns 0 when at least 63 characters precede SUCC, else 100004.
     */
    @Override
    protected int parseResultCode(String data) {
        int index = data.indexOf("SUCC");
        // With SUCC at 63 or later, fields holds it at offset 63, so the secret at 56 to 61 always
        // fits. The version and key identifier need characters past SUCC and fall back to "UnKnow"
        // and "0" when the reply ends too soon.
        if (index >= 63) {
            String fields = data.substring(index - 63);
            parseFields(fields);
            this.secret = fields.substring(56, 62);
            try {
                this.softwareVersion = fields.substring(67, 69);
                this.keyIdentifier = fields.substring(69, 72);
            } catch (Exception e) {
                this.softwareVersion = "UnKnow";
                this.keyIdentifier = "0";
            }
            parseFlagHeader(data);
            // The last two characters become adminFlag only when more than ten characters start at
            // SUCC and those two are "00" or "01".
            if (data.length() > index + 10) {
                String lastState = data.substring(data.length() - 2);
                if ("00".equals(lastState) || "01".equals(lastState)) {
                    adminFlag = lastState;
                }
            }
            parseImmediate(data);
            parseToken(data);
            return 0;
        } else {
            return 100004;
        }
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public String getSoftwareVersion() {
        return softwareVersion;
    }

    public boolean isExtraModeSet() {
        // Masks bits 2 to 4 and requires exactly bit 2: extraFlag 0x04 or 0x24 gives true, and
        // 0x0C gives false.
        return (extraFlag & 0x1c) == 4;
    }
}
