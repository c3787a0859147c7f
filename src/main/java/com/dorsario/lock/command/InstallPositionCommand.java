/*
 * Builds an install-position packet from a phone number, an index and the villageId, buildingId,
 * floorId and houseId fields. The text form appends the phone and the four IDs after the usual
 * header fields, each ID padded with '#' to 32 bytes, and the protobuf request carries the same
 * IDs. The padding getters write the padded value back into their fields. As a result,
 * getEmptyPayload sends padded IDs if getPayloadText has already run, and raw ones otherwise.
 */
package com.dorsario.lock.command;

import android.text.TextUtils;

import com.dorsario.lock.TSLDeviceSet;
import com.dorsario.lock.bluetooth.BaseLockPacket;

import java.util.Date;

public class InstallPositionCommand extends BaseLockPacket {

    /*手机号码*/
    private String mPhone;

    /**
     * Holds the index for this class: getIndex and setIndex are overridden to read and write this
     * field instead of the base class's storage.
     */
    private String mIndex;

    private String buildingId;
    private String floorId;
    private String houseId;
    private String villageId;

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

    protected InstallPositionCommand() {
        super(null, null);
    }

    /**
     * An empty or null ID becomes 32 '#' characters. A shorter ID is padded by 32 minus its byte
     * count in the default charset, so "A栋" (2 characters, 4 UTF-8 bytes) gets 28 '#' and reaches
     * 32 bytes. IDs of 32 or more characters are left as they are, and the result replaces the
     * field.
     */
    private String getVillageId() {
        try {
            if (TextUtils.isEmpty(villageId)) {
                villageId = "";
                for (int i = 0; i < 32; i++) {
                    villageId += "#";
                }
            }
            byte[] bytes = villageId.getBytes();
            if (villageId.length() < 32) {
                int length = bytes.length;
                for (int i = 0; i < (32 - length); i++) {
                    villageId += "#";
                }
            }
        } catch (Exception e) {

        }

        return villageId;
    }

    /**
     * Applies the same 32-byte '#' padding as getVillageId, here to houseId.
     */
    private String getHouseId() {
        try {
            if (TextUtils.isEmpty(houseId)) {
                houseId = "";
                for (int i = 0; i < 32; i++) {
                    houseId += "#";
                }
            }
            byte[] bytes = houseId.getBytes();
            if (houseId.length() < 32) {
                int length = bytes.length;
                for (int i = 0; i < (32 - length); i++) {
                    houseId += "#";
                }
            }
        } catch (Exception e) {

        }

        return houseId;
    }

    private String getFloorId() {
        try {
            if (TextUtils.isEmpty(floorId)) {
                floorId = "";
                for (int i = 0; i < 32; i++) {
                    floorId += "#";
                }
            }
            byte[] bytes = floorId.getBytes();
            if (floorId.length() < 32) {
                int length = bytes.length;
                for (int i = 0; i < (32 - length); i++) {
                    floorId += "#";
                }
            }
        } catch (Exception e) {

        }

        return floorId;
    }

    private String getBuildingId() {
        try {
            if (TextUtils.isEmpty(buildingId)) {
                buildingId = "";
                for (int i = 0; i < 32; i++) {
                    buildingId += "#";
                }
            }
            byte[] bytes = buildingId.getBytes();
            if (buildingId.length() < 32) {
                int length = bytes.length;
                for (int i = 0; i < (32 - length); i++) {
                    buildingId += "#";
                }
            }
        } catch (Exception e) {

        }

        return buildingId;
    }

    @Override
    protected byte[] getEmptyPayload() {
        TSLDeviceSet.TSLInstallPositionRequest.Builder builder = TSLDeviceSet.TSLInstallPositionRequest.newBuilder();
        builder.setIndex(Integer.valueOf(getIndex()));
        // An ID that is still empty is sent as an empty string rather than as '#' padding.
        builder.setVillageId(TextUtils.isEmpty(villageId) ? "" : villageId);
        builder.setBuildingId(TextUtils.isEmpty(buildingId) ? "" : buildingId);
        builder.setFloorId(TextUtils.isEmpty(floorId) ? "" : floorId);
        builder.setHouseId(TextUtils.isEmpty(houseId) ? "" : houseId);
        return builder.build().toByteArray();
    }

    @Override
    protected String getTime() {
        return ymdHmFormat.format(new Date());
    }

    @Override
    protected String getPayloadText() {
        // 明文
        StringBuilder s = new StringBuilder(192);
        // The padded IDs follow the phone in the order village, building, floor, house, each
        // adding 32 bytes to the text.
        s.append(getPrefix())
                .append(getUUID())
                .append(getSecret())
                .append(getTime())
                .append(getIndex())
                .append(getSuffix())
                .append(getPhone())
                .append(getVillageId())
                .append(getBuildingId())
                .append(getFloorId())
                .append(getHouseId());
        return s.toString();
    }
}
