/*
 * Holds lock details read from a reply. parseProtobuf takes the battery level, authorisation count
 * and category from the message and stores the category as hex text. The text path ends on PSUCC
 * or FAIL. When at least 56 characters precede PSUCC, parseFields cuts chip id, battery, count,
 * category, auth id and a four-character index from fixed offsets. getLockCategoryValue turns the
 * stored hex text back into a number.
 */
package com.dorsario.lock.protocol;

import android.util.Log;

import com.google.protobuf.InvalidProtocolBufferException;
import com.dorsario.lock.TSLLocalResponse;
import com.dorsario.lock.bluetooth.OpenResult;

public class OpenLockBasicResponse extends OpenResult {

    private String chipId;
    private int batteryLife;
    private int authCount;
    private String lockCategory;
    private String authId;
    private String macAddressIndex;
    private int localAuthCount;

    public OpenLockBasicResponse(String string) {
        super(string);
    }



    /**
     * @return 锁的类型
     */
    public int getLockCategoryValue() {
        try {
            // The category is held as hex text, so a stored a yields 10; null or non-hex text
            // gives -1.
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
            // keep the admin password out of the log
            Log.d("BluetoothScanner", "doParseProtocbuf: "
                    + entity.toBuilder().clearMinAdminPassword().build().toString());
            batteryLife = entity.getKeyBatV();
            authCount = entity.getKeyAuthorise();
            // A category of 10 is stored as a, while the text path stores its single character
            // exactly as received.
            lockCategory = Integer.toHexString(entity.getKeyCate());
        }

        return entity.getResponseCode();
    }


    public String getChipId() {
        return chipId;
    }


    @Override
    protected boolean isFinished(String string) {
        return string.contains("PSUCC") || string.toUpperCase().contains("FAIL");
    }

    @Override
    protected int parseResultCode(String string) {
        int ret = 100004;
        int index = string.indexOf("PSUCC");
        // "PSUCC" at index 0 is not success. At least 56 preceding characters are needed to read
        // fields, though success is reported either way.
        if (index > 0) {
            if (index >= 56) {
                // parseFields receives the 56 characters ahead of PSUCC, followed by the marker
                // and anything after it.
                parseFields(string.substring(index - 56));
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
                ", mLocalAuthCount=" + localAuthCount +
                "} " + super.toString();
    }

    // fixed-width fields that precede "PSUCC"
    protected void parseFields(String string) {
        chipId = string.substring(0, 24);
        // The battery is one decimal digit at offset 24; the auth count is two hex digits at
        // 25-27, so 1F becomes 31.
        batteryLife = Integer.parseInt(string.substring(24, 25));
        authCount = Integer.parseInt(string.substring(25, 27), 16);
        lockCategory = string.substring(28, 29);
        authId = string.substring(29, 53);
        // Character 27 is joined with characters 53-56, so A and 123 give A123; the category sits
        // between them at 28 and the auth id at 29-53.
        macAddressIndex = string.substring(27, 28) + string.substring(53, 56);
    }

}
