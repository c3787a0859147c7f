/*
 * Reads whether a lock is open and a battery character. The protobuf path takes the open flag from
 * the message. The text path reads the two characters just before SUCC: the first gives the open
 * state and the second the battery.
 */
package com.dorsario.lock.protocol;

import android.text.TextUtils;
import android.util.Log;

import com.google.protobuf.InvalidProtocolBufferException;
import com.dorsario.lock.TSLLocalResponse;
import com.dorsario.lock.bluetooth.LockManager;
import com.dorsario.lock.bluetooth.OpenResult;

public class ParkingLockResponse extends OpenResult {
    private boolean opened;
    private String battery;

    public ParkingLockResponse(String string) {
        super(string);
    }

    @Override
    protected int parseProtobuf(byte[] bytes) {
        TSLLocalResponse.TSLParkingLockResponse entity = null;
        try {
            entity = TSLLocalResponse.TSLParkingLockResponse.parseFrom(bytes);
            if (entity != null) {
                Log.i("BluetoothGatt", "doParseProtocbuf: " + entity.toString());
            }
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
            return 3002;
        }
        if (entity != null) {
            opened = entity.getIsOpen();
        }

        return entity.getResponseCode();
    }

    public boolean isOpened() {
        return opened;
    }

    @Override
    protected boolean isFinished(String string) {
        // Same test as SUCC or upper-cased FAIL; SUCC itself must be upper case.
        return string.contains("SUCC") ? true : string.toUpperCase().contains("FAIL");
    }

    @Override
    protected int parseResultCode(String string) {
        int ret = 100004;
        final int index = string.indexOf("SUCC");
        final int startIndex = index - 2;
        // Needs SUCC at index 3 or later so that startIndex is positive; a missing SUCC gives
        // index -1, and nothing is read.
        if (startIndex > 0) {
            final String sub = string.substring(startIndex, index);
            if (!TextUtils.isEmpty(sub)) {
                // The substring always has two characters here, so reaching this branch means
                // success.
                if (sub.length() == 2) {
                    ret = 0;
                }
            }
            final String first = sub.substring(0, 1);
            // A leading 1 means closed; 2 or any other character means open. For example, 15
            // before SUCC gives opened false and battery 5.
            if ("1".equals(first)) {
                opened = false;
            } else if ("2".equals(first)) {
                opened = true;
            } else {
                opened = true;
            }
            battery = sub.substring(1, 2);
            if (LockManager.isDebugEnabled()) {
                Log.i("BluetoothGatt", ParkingLockResponse.class.getSimpleName() + " ret: " + this.toString());
            }
        }
        return ret;
    }
}
