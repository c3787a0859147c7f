/*
 * Holds a paired lock's data under the JSON names Gson uses, and converts it to and from
 * PairLockResponse. The constructor copies the scan result in and stores the MAC without colons.
 * toDevice builds a new PairLockResponse from the stored fields and uses getMac to put the colons
 * back. Battery and category are kept as strings, and the admin flag is kept as "01" or "00".
 */
package com.dorsario.lock.key.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.dorsario.lock.protocol.PairLockResponse;

public class LockBean {

    /**
     * mac地址
     */
    @SerializedName("mac")
    public String mMac;

    @SerializedName("name")
    public String mName;

    @SerializedName("password")
    public String password;

    @SerializedName("chipid")
    public String chipId;

    @SerializedName("impowerid")
    public String empowerId;

    @SerializedName("bat")
    public String battery;

    @SerializedName("cate")
    public String category;

    @SerializedName("beaconrssi")
    public int beaconRssi;

    /**
     * 管理员为"01"或"1"，否则为"00"
     */
    @SerializedName("isadmin")
    public String isAdmin;

    @SerializedName("index")
    public String mIndex;

    @SerializedName("version")
    public String version;

    @SerializedName("type")
    public String mType;

    @SerializedName("uuid")
    public String mUuid;

    @SerializedName("flag")
    public int flag;

    public LockBean(PairLockResponse deviceScanInfo) {
        // Colons are stripped here, so "AA:BB:CC" is stored as "AABBCC". formatMac restores them
        // when the value is read through getMac.
        mMac = deviceScanInfo.getMacAddress().replaceAll(":", "");
        mName = deviceScanInfo.getName();
        password = deviceScanInfo.getSecret();
        chipId = deviceScanInfo.getChipId();
        empowerId = deviceScanInfo.getAuthId();
        battery = String.valueOf(deviceScanInfo.getBatteryLife());
        category = String.valueOf(deviceScanInfo.getLockCategoryValue());
        beaconRssi = deviceScanInfo.getImmediate();
        // Only "01" or "00" is written here. toDevice also treats "1" as admin.
        isAdmin = deviceScanInfo.getManager() ? "01" : "00";
        mIndex = deviceScanInfo.getMacAddressIndex();
        version = deviceScanInfo.getSoftwareVersion();
        mType = deviceScanInfo.getKeyIdentifier();
        mUuid = deviceScanInfo.getUUID();
        flag = deviceScanInfo.getFlag();
    }

    /**
     * 在每两个十六进制字符之间插入冒号
     */
    private String formatMac(String rawMac) {
        String formatMac;
        // Empty or odd-length input comes back unchanged. A null value passes the
        // TextUtils.isEmpty check and is returned as null.
        if (TextUtils.isEmpty(rawMac) || rawMac.length() == 0 || rawMac.length() % 2 != 0) {
            formatMac = rawMac;
        } else {
            StringBuilder stringBuffer = new StringBuilder();
            // Each pass copies two characters and a colon. For "AABBCC" this gives "AA:BB:CC:",
            // and the line after the loop drops the trailing colon to give "AA:BB:CC".
            for (int i = 0; i < rawMac.length() / 2; i++) {
                stringBuffer.append(rawMac.substring(i * 2, (i + 1) * 2))
                        .append(':');
            }
            formatMac = stringBuffer.deleteCharAt(stringBuffer.length() - 1).toString();
        }
        return formatMac;
    }

    public PairLockResponse toDevice() {
        PairLockResponse device = new PairLockResponse(getMac());
        device.setName(mName);
        device.setSecret(password);
        device.setChipId(chipId);
        device.setAuthId(empowerId);
        // Integer.valueOf throws NumberFormatException when battery is null or is not a decimal
        // integer.
        device.setBatteryLife(Integer.valueOf(battery));
        device.setLockCategory(category);
        // Both "1" and "01" count as admin, and any other string becomes "00".
        if (isAdmin.equals("1") || isAdmin.equals(
                "01")) {
            device.setManager("01");
        } else {
            device.setManager("00");
        }
        String index = mIndex;
        // Only the last four characters are kept, so "00A1B2C3" becomes "B2C3". A null, empty or
        // short index is passed on unchanged.
        if (!TextUtils.isEmpty(index) && index.length() > 4) {
            index = index.substring(index.length() - 4, index.length());
        }
        device.setMacAddressIndex(index);
        device.setSoftwareVersion(version);
        device.setKeyIdentifier(mType);
        device.setUuid(mUuid);
        device.setFlag(flag);
        return device;
    }

    public String getMac() {
        return formatMac(mMac);
    }
}
