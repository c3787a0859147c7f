/*
 * Base for results that carry only a code: parseProtobuf reads a common response message and
 * returns its response code, or 3002 when the bytes do not parse. The text path ends on SUCC or
 * FAIL and gives 0 for SUCC, else 100004.
 */
package com.dorsario.lock.protocol;

import android.util.Log;

import com.google.protobuf.InvalidProtocolBufferException;
import com.dorsario.lock.TSLPublic;
import com.dorsario.lock.bluetooth.OpenResult;

public abstract class AbstractCommonResponse extends OpenResult {
    public AbstractCommonResponse(String string) {
        super(string);
    }
    @Override
    protected int parseProtobuf(byte[] bytes) {
        TSLPublic.TSLCommonResponse entity = null;
        try {
            entity = TSLPublic.TSLCommonResponse.parseFrom(bytes);
            if (entity != null) {
                Log.i("BluetoothGatt", "doParseProtocbuf: " + entity.toString());
            }
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
            return 3002;
        }

        return entity.getResponseCode();
    }
    @Override
    protected boolean isFinished(String string) {
        // SUCC must be upper case, while FAIL also matches as fail or Fail because only that test
        // upper-cases the text.
        return string.contains("SUCC") || string.toUpperCase().contains("FAIL");
    }
    @Override
    protected int parseResultCode(String string) {
        return string.indexOf("SUCC") >= 0 ? 0 : 100004;
    }
}
