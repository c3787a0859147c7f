/*
 * Standalone result for replies that carry only a code: parseProtobuf returns the response code of
 * a common response message, or 3002 when the bytes fail to parse.
 */
package com.dorsario.lock.protocol;

import android.util.Log;

import com.google.protobuf.InvalidProtocolBufferException;
import com.dorsario.lock.TSLPublic;
import com.dorsario.lock.bluetooth.OpenResult;

public class CommonProtoResponse extends OpenResult {
    public CommonProtoResponse(String string) {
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
        // The reply ends on an upper-case SUCC or on FAIL in any letter case; parseResultCode
        // gives 0 when SUCC is present and 100004 otherwise.
        return string.contains("SUCC") || string.toUpperCase().contains("FAIL");
    }

    @Override
    protected int parseResultCode(String string) {
        return string.indexOf("SUCC") >= 0 ? 0 : 100004;
    }
}
