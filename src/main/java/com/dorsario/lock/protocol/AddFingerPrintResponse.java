/*
 * Reads a text reply that ends on 00SUCC or a FAIL marker, and turns the digits in front of 00SUCC
 * or FAIL into the result code.
 */
package com.dorsario.lock.protocol;

import android.util.Log;

import com.dorsario.lock.bluetooth.LockManager;
import com.dorsario.lock.bluetooth.OpenResult;

public class AddFingerPrintResponse extends OpenResult {
    public AddFingerPrintResponse(String string) {
        super(string);
    }

    @Override
    protected boolean isFinished(String string) {
        return string.contains("00SUCC")||string.toUpperCase().contains("FAIL");
    }

    @Override
    protected int parseResultCode(String string) {
        if(LockManager.isDebugEnabled()){
            Log.e("AddFingerPrintResponse","doParse Data:"+string);
        }
        final int index = string.indexOf("00SUCC");
        if (index >= 0) {
            // The four step patterns are tested from 0003 down to 0000, so text ending 000200SUCC
            // returns -3002; a 00SUCC without any of these prefixes returns 0.
            if (string.contains("000300SUCC")) {
                return -3003;
            } else if (string.contains("000200SUCC")) {
                return -3002;
            } else if (string.contains("000100SUCC")) {
                return -3001;
            } else if (string.contains("000000SUCC")) {
                return -3000;
            }
            return 0;
        }
        else if(string.contains("02FAIL")){
            return 4011;
        }
        else if(string.contains("01FAIL")){
            return 7004;
        }
        else {
            return 100004;
        }
    }
}
