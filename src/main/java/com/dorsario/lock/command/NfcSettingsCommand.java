/*
 * Configures NFC behaviour: counter, maximum length, delay time, start and end hour, and repeat
 * count. The fields hold hex strings and may carry the placeholder "##". getPayloadText appends
 * them as they are. getEmptyPayload first replaces each placeholder with a default and then parses
 * the values, most of them as hex. Because getEmptyPayload overwrites the fields in place, a later
 * getPayloadText call sees the defaults instead of "##".
 */
package com.dorsario.lock.command;

import android.util.Log;

import com.dorsario.lock.TSLDeviceSet;
import com.dorsario.lock.TSLPublic;
import com.dorsario.lock.bluetooth.BaseLockPacket;

import java.util.Date;

public class NfcSettingsCommand extends BaseLockPacket {
    private String seed;
    private String counter;
    private String delayTime, repeat;
    private String maxLength;
    private String endHour, startHour;
    private String extraValue;

    /**
     * Converts the decimal maxLength to hex, adding a leading zero for a single digit: "5" gives
     * "05" and "200" gives "c8". If maxLength does not parse, it is returned unchanged, so "##"
     * passes through.
     */
    private String getHexLength() {
        String hexLength = maxLength;
        try {
            hexLength = Integer.toHexString(Integer.valueOf(maxLength));
            if (hexLength.length() < 2) {
                for (int i = 0; i < 2 - hexLength.length(); i++)
                    hexLength = "0" + hexLength;
            }
        } catch (Exception ex) {
        }
        return hexLength;
    }

    @Override
    protected byte[] getEmptyPayload() {
        if (startHour.equals("##")) startHour = "0";
        if (endHour.equals("##")) endHour = "0";
        TSLPublic.TSLCommunityModel.Builder tsl_parm_builder
                = TSLPublic.TSLCommunityModel.newBuilder();
        // Hours are parsed as hex, so "0A" becomes 10.
        tsl_parm_builder.setStartHour(Integer.parseInt(startHour, 16));
        tsl_parm_builder.setEndHour(Integer.parseInt(endHour, 16));
        TSLPublic.TSLCommunityModel tsl_parm = tsl_parm_builder.build();


        // maxLength is decimal (it is parsed without a radix below), while counter, delayTime and
        // repeat are hex. Their defaults are therefore written in different bases; "FF" is 255.
        if (maxLength.equals("##")) maxLength = "255";
        if (counter.equals("##")) counter = "0";
        if (delayTime.equals("##")) delayTime = "FF";
        if (repeat.equals("##")) repeat = "1";

        Log.i("BluetoothGatt", "delayTime=" + Integer.parseInt(delayTime, 16));

        TSLDeviceSet.TSLSetNFCRequest.Builder builder
                = TSLDeviceSet.TSLSetNFCRequest.newBuilder();

        builder.setIndex(Integer.valueOf(getIndex()));
        builder.setMaxLength(Integer.parseInt(maxLength));
        builder.setCounter(Integer.parseInt(counter, 16));
        builder.setCommunityModel(tsl_parm);
        builder.setTime(Integer.parseInt(delayTime, 16));
        builder.setRepeat(Integer.parseInt(repeat, 16));
        return builder.build().toByteArray();
    }

    @Override
    protected String getPayloadText() {
        StringBuilder builder = new StringBuilder(64);
        builder.append(getPrefix())
                .append(getUUID())
                .append(getSecret())
                .append(seed)
                .append(getTime())
                .append(getIndex())
                .append(getSuffix())
                .append(counter)
                .append(getHexLength())
                .append(delayTime)
                .append(startHour)
                .append(endHour)
                .append(repeat)
                .append(extraValue)
                .append("00");
        return builder.toString();
    }

    @Override
    protected String getTime() {
        return dhmFormat.format(new Date());
    }

    protected NfcSettingsCommand() {
        super(null, null);
    }
}
