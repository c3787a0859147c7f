/*
 * Holds lock details from an open reply: battery, authorisation count, category, manager flag and
 * minimum admin password, plus a uuid the caller supplies. The protobuf path reads these fields
 * from the message. The text path cuts fixed-width fields ahead of PSUCC, sets the manager flag by
 * comparing the auth id with uuid, and may record a trailing 00 or 01 as adminFlag. Setters let
 * callers fill or override fields, and setUuid must run before a text parse for the comparison to
 * use it.
 */
package com.dorsario.lock.protocol;

import android.util.Log;

import com.google.protobuf.InvalidProtocolBufferException;
import com.dorsario.lock.TSLLocalResponse;
import com.dorsario.lock.bluetooth.LockManager;
import com.dorsario.lock.bluetooth.OpenResult;

public class OpenLockResponse extends OpenResult {

    protected String chipId;
    private int batteryLife;
    private int authCount;
    private String lockCategory;
    private String authId;
    private String macAddressIndex;
    /**
     * Set to 00 or 01 by both parse paths; getManager treats any value other than 00 as true.
     */
    private String mManager;// 管理标识

    private String uuid;
    private int localAuthCount;
    /**
     * Protected, like chipId, so subclasses can read and set it directly.
     */
    protected String minAdminPassword;
    private String adminFlag;

    public OpenLockResponse(String string) {
        super(string);
    }

    public void setMacAddressIndex(String macAddressIndex) {
        this.macAddressIndex = macAddressIndex;
    }

    public void setManager(String mManager) {
        this.mManager = mManager;
    }

    public void setMinAdminPassword(String minAdminPassword) {
        this.minAdminPassword = minAdminPassword;
    }

    public String getMacAddressIndex() {
        return macAddressIndex;
    }

    /**
     * @return 锁的类型
     */
    public int getLockCategoryValue() {
        try {
            // Both paths keep the category as hex text, so setLockCategory("12") stores c and this
            // returns 12; null or unparsable text gives -1.
            return Integer.parseInt(lockCategory, 16);
        } catch (Exception ex) {
            return -1;
        }
    }

    @Override
    protected int parseProtobuf(byte[] bytes) {
        TSLLocalResponse.TSLOpenKeyResponse entity = null;
        try {
            entity = TSLLocalResponse.TSLOpenKeyResponse.parseFrom(bytes);

        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
            return 3002;
        }
        if (entity != null) {
            if (LockManager.isDebugEnabled()) {
                // keep the admin password out of the log
                Log.i("BluetoothGatt", "doParseProtocbuf: "
                        + entity.toBuilder().clearMinAdminPassword().build().toString());
            }
            batteryLife = entity.getKeyBatV();
            authCount = entity.getKeyAuthorise();
            // Maps the boolean admin field to the same 01/00 text the text path produces.
            mManager = entity.getIsAdmin() ? "01" : "00";
            // The decimal category is turned into text so setLockCategory can convert it to hex.
            setLockCategory(entity.getKeyCate() + "");
            minAdminPassword = entity.getMinAdminPassword();
        }

        return entity.getResponseCode();
    }

    public int getAuthCount() {
        return authCount;
    }

    public String getAuthId() {
        return authId;
    }

    public int getBatteryLife() {
        return batteryLife;
    }

    public String getChipId() {
        return chipId;
    }

    public boolean getManager() {
        // mManager must already be set by a parse or by setManager.
        return !mManager.equals("00");

    }

    public String getMinAdminPassword() {
        return minAdminPassword;
    }

    public String getUUID() {
        return uuid;
    }

    public int getLocalAuthCount() {
        return localAuthCount;
    }

    public void setAuthCount(int authCount) {
        this.authCount = authCount;
    }

    public void setBatteryLife(int batteryLife) {
        this.batteryLife = batteryLife;
    }

    public void setLocalAuthCount(int localAuthCount) {
        this.localAuthCount = localAuthCount;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    protected boolean isFinished(String string) {
        return string.contains("PSUCC") || string.toUpperCase().contains("FAIL");
    }

    @Override
    protected int parseResultCode(String string) {
        int ret = 100004;
        int index = string.indexOf("PSUCC");
        // "PSUCC" at index 0 is not success. With fewer than 56 characters before it, success is
        // reported without reading any fields.
        if (index > 0) {
            if (index >= 56) {
                // The substring keeps PSUCC at offset 56, so the offsets in parseFields are fixed
                // relative to the marker.
                parseFields(string.substring(index - 56));
                // The last two characters are checked only when more than ten characters follow
                // index, that is PSUCC plus at least six more. A 00 or 01 there becomes adminFlag;
                // anything else leaves adminFlag unchanged.
                if (string.length() >  index + 10) {
                    String sub = string.substring(string.length() - 2);
                    if ("00".equals(sub) || "01".equals(sub)) {
                        adminFlag = sub;
                    }
                }
            }
            ret = 0;
        }
        return ret;
    }

    @Override
    public String toString() {
        return "OpenLockResponse{" +
                "mChipId='" + chipId + '\'' +
                ", mBatteryLife=" + batteryLife +
                ", mAuthCount=" + authCount +
                ", mLockCategory='" + lockCategory + '\'' +
                ", mAuthId='" + authId + '\'' +
                ", mMacAddressIndex='" + macAddressIndex + '\'' +
                ", mManager='" + mManager + '\'' +
                ", mLocalAuthCount=" + localAuthCount +
                ", minAdminPassword=" + minAdminPassword +
                "} " + super.toString();
    }

    // fixed-width fields that precede "PSUCC"
    protected void parseFields(String string) {
        // The chip id is characters 0-24 of the block; the battery at 24 is one decimal digit.
        chipId = string.substring(0, 24);
        batteryLife = Integer.parseInt(string.substring(24, 25));
        // The count is hex, so 0A gives 10.
        authCount = Integer.parseInt(string.substring(25, 27), 16);
        // The single category character is stored as received, without passing through
        // setLockCategory.
        lockCategory = string.substring(28, 29);
        authId = string.substring(29, 53);
        macAddressIndex = string.substring(27, 28) + string.substring(53, 56);
        // uuid must be set beforehand; a null or different uuid makes the manager flag 00.
        mManager = authId.equals(uuid) ? "01" : "00";
    }

    public void setAuthId(String authId) {
        this.authId = authId;
    }

    public void setChipId(String chipId) {
        this.chipId = chipId;
    }

    public void setLockCategory(String lockCategory) {
        // Expects decimal text and stores it as hex, so 26 becomes 1a; non-numeric input throws
        // NumberFormatException.
        final String temp = Integer.toHexString(Integer.parseInt(lockCategory));
        this.lockCategory = temp;
    }
}
